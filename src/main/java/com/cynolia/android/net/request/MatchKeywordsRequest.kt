/*
 * Fetches keyword suggestions for a typed keyword: getCall posts the inherited requestBody to
 * mAPI.requestMatchKeywordList and returns a ThinkListResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ThinkListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class MatchKeywordsRequest : BaseRequest<MatchKeywordsRequest.Param, ThinkListResponse>() {
    override fun getCall(): Call<ThinkListResponse> {
        return mAPI.requestMatchKeywordList(requestBody)
    }
    data class Param(var keyword:String?)
}
