package com.cynolia.android.net.response

/**
 * @Description: 常规订单售后列表
 */
data class OrderAfterSaleResponse(
    var data: ArrayList<AfterSaleListData>?
): BaseResponse()
