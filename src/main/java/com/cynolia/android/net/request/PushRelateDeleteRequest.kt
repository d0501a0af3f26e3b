/*
 * Builds the call that deletes push-relation info from getRequestBody(), with Param pairing a
 * mobile value and a uniqueDeviceId, and expects a plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class PushRelateDeleteRequest : BaseRequest<PushRelateDeleteRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> = getMAPI().deletePushRelateInfo(getRequestBody())

    data class Param(
        var mobile: String?,
        var uniqueDeviceId: String?
    )

}
