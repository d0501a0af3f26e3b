package com.cynolia.android.net.response

/**
 * 服务中心首页接口
 */
data class ServiceCenterResponse(
    var data: ServiceCenterBean?
) : BaseResponse()
