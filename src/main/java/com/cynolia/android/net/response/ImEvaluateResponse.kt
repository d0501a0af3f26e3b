package com.cynolia.android.net.response

/**
 * im评价
 */
data class ImEvaluateResponse(
    var data: ImEvaluateData,
) : BaseResponse()
