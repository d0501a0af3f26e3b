/*
 * Requests the news-type list: with parameter type Any, the value from getMParam goes through
 * RequestBodyUtils.get and the result is passed to newsTypeList.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewsTypeListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils

import retrofit2.Call

class NewsTypeListRequest : BaseRequest<Any, NewsTypeListResponse>() {
    override fun getCall(): Call<NewsTypeListResponse> {
        return getMAPI().newsTypeList(RequestBodyUtils.get(getMParam()))
    }
}
