/*
 * Builds the push-record call from getRequestBody(), whose body type is Param carrying only a
 * nullable state, and expects a plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class PushRecordRequest : BaseRequest<PushRecordRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> = getMAPI().pushRecord(getRequestBody())


    data class Param(
        var state: Int?
    )

}
