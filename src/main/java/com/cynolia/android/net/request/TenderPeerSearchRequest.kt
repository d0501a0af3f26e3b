/*
 * Builds the call that sends a Param with currentId to mAPI.getTenderPeerSearchList and expects a
 * TenderPeerSearchResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderPeerSearchResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class TenderPeerSearchRequest : BaseRequest<TenderPeerSearchRequest.Param, TenderPeerSearchResponse>() {
    /**
     * currentId is -1 when the caller gives no value.
     */
    data class Param(
        var currentId: Int? = -1
    )

    override fun getCall(): Call<TenderPeerSearchResponse> {
        return mAPI.getTenderPeerSearchList(requestBody)
    }


}
