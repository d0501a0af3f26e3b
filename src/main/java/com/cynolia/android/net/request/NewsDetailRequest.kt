/*
 * Loads a news item by infoId; unlike most requests here, getCall builds the body from mParam via
 * RequestBodyUtils.get instead of requestBody.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewsDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 新闻详情
 */
class NewsDetailRequest : BaseRequest<NewsDetailRequest.Param, NewsDetailResponse>() {


    /**
     * infoId is nullable with no default.
     */
    data class Param(
        var infoId: Int?
    )

    override fun getCall(): Call<NewsDetailResponse> {
        return mAPI.newsDetail(RequestBodyUtils.get(mParam))
    }
}
