package com.cynolia.android.net.request

import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class RecommendKeywordsRequest : BaseRequest<Any?, StringListResponse>() {
    /**
     * Every call builds a new Call from the current requestBody.
     */
    override fun getCall(): Call<StringListResponse>
        = mAPI.requestRecommendKeywordList(requestBody)
}
