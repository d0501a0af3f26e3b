package com.cynolia.android.net.response

/**
 * 招标详情商品item
 */
data class TenderRelativeGoods(
    var skuNo:String?,
    var skuName:String?,
    var marketPrice:String?,
    var image:String?
)
