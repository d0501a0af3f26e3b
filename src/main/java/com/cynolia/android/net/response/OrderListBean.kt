/*
 * Holds one order as nullable mutable properties: status codes, money amounts kept as strings,
 * delivery and invoice contact details, product counts and its goods list.
 */
package com.cynolia.android.net.response

/**
 * No parameter has a default, so every value must be passed, even as null; the generated equals,
 * hashCode and copy cover all of them, goodsList included.
 */
data class OrderListBean(
    var orderNo: String?,
    var orderStatus: Int?,
    var accountId: Int?,
    var aduitPriceMode: Boolean?, // true=单价  false=总价
    var cancelFormStatus:Int? ,//0取消表单批准中，1已经拒绝，2取消订单批准中 3已批准
    var cancelDate:String?,
    var cancelReason:String?,
    var marketMoney:String?,
    var salesMoney:String?,
    var totalMoney:String?,
    var couponPrice:String?,
    var orderRemark:String?,
    var deliveryAddressId:Int?,
    var deliveryUserName:String?,
    var deliveryUserAddress:String?,
    var deliveryUserPhone:String?,
    var invoiceAddressId:Int?,
    var invoiceUserName:String?,
    var invoiceUserAddress:String?,
    var invoiceUserPhone:String?,
    var productTypeNum:String?, //商品种类
    var productNum:Int?, //商品数量
    /**
     * 判断查看发票是否需要变成灰色
     * 0:false
     * 1：true
     */
    var isLookInvoice: Int?,
    var isSignContract: Int?, //已签合同 0未签，1已签
    var goodsList: MutableList<OrderGoodsBean>?
)
