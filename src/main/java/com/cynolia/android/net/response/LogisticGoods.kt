/*
 * Describes goods in a logistics record; skuNo is the only field that cannot be null.
 */
package com.cynolia.android.net.response

data class LogisticGoods(
    var logisticsNo: String?,
    var skuNo: String,
    var image: String?,
    var goodsNum: String?,
    var goodsModel: String?,
    var specs: String?,
    var goodsName: String?
)
