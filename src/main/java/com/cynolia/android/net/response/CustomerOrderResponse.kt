package com.cynolia.android.net.response

/**
 * 订单列表请求.
 */
data class CustomerOrderResponse(
    var data:CustomerOrderData?
):BaseResponse()
