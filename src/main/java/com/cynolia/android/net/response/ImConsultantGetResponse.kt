package com.cynolia.android.net.response

/**
 * im获取顾问信息
 */
data class ImConsultantGetResponse(
    var data: ImConsultantGetData
) : BaseResponse()
