/*
 * One order with its goods; all fields are non-null and the amount stays a String.
 */
package com.cynolia.android.net.response

data class ImOrderData(
    var saleorderId:Long,
    var orderNo: String,  //订单号
    var orderStatus: Int,  //订单状态
    var totalMoney: String,  //订单金额
    var orderRemark: String,  //备注
    var productNum: Int,  //商品数量
    var goodsList: List<ImOrderGoodsData>
)
