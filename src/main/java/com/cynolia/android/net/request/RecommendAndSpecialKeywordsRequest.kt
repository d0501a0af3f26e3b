/*
 * Builds the call that fetches the recommended and special keyword list by passing the base
 * class's requestBody to the mAPI method.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SearchRecommendAndSpecialResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class RecommendAndSpecialKeywordsRequest : BaseRequest<Any, SearchRecommendAndSpecialResponse>() {
    override fun getCall(): Call<SearchRecommendAndSpecialResponse> {
        return mAPI.requestRecommendAndSpecialKeywordList(requestBody)
    }

    data class Param (
        var searchType: Int = 1
    )
}
