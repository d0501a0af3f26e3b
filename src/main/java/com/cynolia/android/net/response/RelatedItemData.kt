/*
 * Holds the identifiers for one related entry, and every field except the two nullable ones must
 * be a non-null string.
 */
package com.cynolia.android.net.response

data class RelatedItemData(
    var categoryId: String,
    var brandId: String,
    var brandName: String,
    var hasBrandShowroom: Boolean?,
    var deptId: String,
    var attrNameId: String,
    var attrId: String,
    var relatedWord: String?
)
