/*
 * Builds the Retrofit call for the IM API's heartbeatInterval method from mParam, converted by
 * RequestBodyUtils.get. It declares no Param class, so the call is built from whatever mParam
 * holds when getCall runs.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImHeartbeatIntervalResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImHeartbeatIntervalRequest : BaseRequest<Any,ImHeartbeatIntervalResponse>(){
    override fun getCall(): Call<ImHeartbeatIntervalResponse> {
        return getImAPI().heartbeatInterval(RequestBodyUtils.get(mParam))
    }
}
