/*
 * Fetches attention data as an AttentionInfoResponse; the parameter type is Any, so this class
 * fixes no Param shape.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AttentionInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AttentionInfoRequest : BaseRequest<Any, AttentionInfoResponse>() {
    override fun getCall(): Call<AttentionInfoResponse> {
        return mAPI.getAttentionInfo(requestBody)
    }
}
