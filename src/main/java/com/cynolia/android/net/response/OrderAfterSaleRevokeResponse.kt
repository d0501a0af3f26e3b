package com.cynolia.android.net.response

/**
 *@title 售后撤回
 */
data class OrderAfterSaleRevokeResponse(
    var data: Boolean?
):BaseResponse()
