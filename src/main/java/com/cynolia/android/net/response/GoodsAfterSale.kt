/*
 * Holds after-sale data as a nullable key list, a nullable value list and a nullable string.
 */
package com.cynolia.android.net.response

data class GoodsAfterSale(
    var goodsAfterSaleKey: MutableList<String>?,
    var goodsAfterSaleValue: MutableList<String>?,
    var goodsAfterSaleStr: String?
)
