/*
 * Uses parameter type Any, so whatever getMParam returns is handed to RequestBodyUtils.get, and
 * that result is the argument to getRecommendTopNews.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewsRecommendResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils

import retrofit2.Call

class NewsRecommendRequest : BaseRequest<Any, NewsRecommendResponse>() {

    override fun getCall(): Call<NewsRecommendResponse> {
        return getMAPI().getRecommendTopNews(RequestBodyUtils.get(getMParam()))
    }
}
