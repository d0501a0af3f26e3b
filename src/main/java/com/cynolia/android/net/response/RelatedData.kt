/*
 * Groups a named list of related entries, each one a RelatedItemData.
 */
package com.cynolia.android.net.response

data class RelatedData(
    var relatedName: String,
    var relatedItemList: List<RelatedItemData>
)
