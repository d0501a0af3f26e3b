/*
 * Builds the call that updates push-relation info from getRequestBody(); Param carries registId,
 * mobileBrand and uniqueDeviceId, and the reply is a plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class PushRelateRequest : BaseRequest<PushRelateRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> = getMAPI().updatePushRelateInfo(getRequestBody())

    data class Param(
        var registId: String?,
        var mobileBrand: String?,
        var uniqueDeviceId: String?
    )

}
