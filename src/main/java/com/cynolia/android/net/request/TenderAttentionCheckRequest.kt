/*
 * Builds the subscription check: requestBody, typed Any, goes to
 * mAPI.checkTenderAttentionSubscribe and the result parses as a TenderAttentionSubscribeResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderAttentionSubscribeResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 查询是否订阅
 */
class TenderAttentionCheckRequest : BaseRequest<Any, TenderAttentionSubscribeResponse>() {
    override fun getCall(): Call<TenderAttentionSubscribeResponse> {
        return mAPI.checkTenderAttentionSubscribe(requestBody)
    }


}
