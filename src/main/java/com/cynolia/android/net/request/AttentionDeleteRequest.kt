/*
 * Removes an attention subscription by passing the inherited requestBody to
 * mAPI.deleteAttentionInfo; Param carries only a nullable subscribeId.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AttentionDeleteRequest : BaseRequest<AttentionDeleteRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return mAPI.deleteAttentionInfo(requestBody)
    }

    data class Param(var subscribeId: Int?) {
    }
}
