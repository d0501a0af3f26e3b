/*
 * Requests city location info through getCityLocateInfo. The request's parameter type is Any, so
 * the nested Param is one object a caller may pass rather than a required type.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CityLocateResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CityLocationRequest.kt

Describe:ip定位
 */
class CityLocationRequest : BaseRequest<Any, CityLocateResponse>() {

    override fun getCall(): Call<CityLocateResponse> {
        return getMAPI().getCityLocateInfo(getRequestBody())
    }
    data class Param(
        /** 设备唯一标识 */
        var deviceNo: String?,
        /** 这个类型用来判断是请求ip定位还是百度api  0 百度定位  1 ip定位 */
        var type: Int?,
    )
}
