/*
 * Holds one goods line: name, SKU, model number, sale price kept as text, and count.
 */
package com.cynolia.android.net.response

data class GoodsData(
    var goodsName: String?,
    var skuNo: String?,
    var modelNo: String?,
    var salePrice: String?,
    var goodsNum: Int?
)
