package com.cynolia.android.net.response

/**
 * 是否已经评价
 */
data class ImExistEvaluateResponse(
    var data: ImExistEvaluateData
) : BaseResponse()
