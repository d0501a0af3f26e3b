/*
 * Builds the Retrofit call for the IM API's heartbeat method, passing mParam through
 * RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImHeartbeatResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImHeartbeatRequest : BaseRequest<Any,ImHeartbeatResponse>() {
    override fun getCall(): Call<ImHeartbeatResponse> {
        return getImAPI().heartbeat(RequestBodyUtils.get(mParam))
    }

    /**
     * contactImUserId is non-nullable, while imUserId and userFrom may be null.
     */
    data class Param(
            var imUserId: String?,
            var userFrom: Int?,
            var contactImUserId: String)
}
