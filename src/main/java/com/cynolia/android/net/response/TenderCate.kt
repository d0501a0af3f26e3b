/*
 * Bundles a nullable categoryId and categoryName with a nullable list of TenderGoods.
 */
package com.cynolia.android.net.response

data class TenderCate(
    var categoryId: Int?,
    var categoryName: String?,
    var goodsList: ArrayList<TenderGoods>?
)
