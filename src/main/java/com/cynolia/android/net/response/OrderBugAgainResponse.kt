package com.cynolia.android.net.response

/**
 * @Description: 常规再次购买
 */
data class OrderBugAgainResponse(
    var data: OrderBuyAgainData?,
): BaseResponse()
