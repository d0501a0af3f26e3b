package com.cynolia.android.net.response

/**
 * 售后服务response
 */
data class AfterSalesServiceResponse(
        var data: AfterSalesServiceData?) : BaseResponse()
