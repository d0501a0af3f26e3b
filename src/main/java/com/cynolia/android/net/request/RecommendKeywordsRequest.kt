package com.cynolia.android.net.request

import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class RecommendKeywordsRequest : BaseRequest<Any?, StringListResponse>() {
    /**
     * A getter, so every read builds a new Call from the current requestBody.
     */
    override val call: Call<StringListResponse>
        get() = mAPI.requestRecommendKeywordList(requestBody)
}
