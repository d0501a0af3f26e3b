package com.cynolia.android.net.response

/**
 * 详情页数据封装.
 */
data class CustomerOrderDataList(
    var orderNo:String?,
    var traderName:String?,
    var addTime:String?,
    var payTime:String?,
    var orderTotalMoney:String?,
    var actualMoney:String?,
    var orderStatus:Int?,
    var goodsData:List<GoodsData>?
)
