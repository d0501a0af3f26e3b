/*
 * Builds a news-list call: the category and paging values in Param go through
 * RequestBodyUtils.get, and that result is passed to newsList on the object from getMAPI.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewsListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils

import retrofit2.Call

class NewsListRequest: BaseRequest<NewsListRequest.Param, NewsListResponse>() {

    data class Param(
        var categoryId: Int?,
        var pageNum: Int?,
        var pageSize: Int?,
    )

    override fun getCall(): Call<NewsListResponse> {
        return getMAPI().newsList(RequestBodyUtils.get(getMParam()))
    }
}
