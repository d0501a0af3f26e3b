/*
 * Holds showCategoryNum as a string, defaulting to empty when not supplied.
 */
package com.cynolia.android.net.response

data class CollectGoodsData(
    var showCategoryNum: String=""
)
