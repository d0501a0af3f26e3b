/*
 * Carries one order's number, total, status and time, plus a single SKU's name, image, price and
 * quantity.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.cynolia

/**
 * Only skuTotalNum and skuType are non-nullable, so every construction must supply both.
 */
data class ImOrderDetailData(
        var orderNo: String?,     //订单号
        var totalMoney: String?,  //订单总金额
        var orderStatus: Int?,
        var orderStatusName: String?,   //订单状态名
        var addTime: String?,     //下单时间
        var skuTotalNum: Int,
        var skuType: Int,
        var skuName: String?,//商品名称
        var skuNo: String?,
        var skuImage: String?,     //商品主图或头图
        var price: String?,//商品单价
        var skuNum: Int?      //商品数量
)
