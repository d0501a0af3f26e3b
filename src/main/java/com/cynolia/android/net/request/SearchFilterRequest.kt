/*
 * Supplies BaseRequest with a Retrofit call that sends the SearchParam body from getRequestBody()
 * to getMAPI().requestSearchFilter, answered with a SearchResultResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SearchResultResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.ui.search.SearchParam
import retrofit2.Call

class SearchFilterRequest : BaseRequest<SearchParam, SearchResultResponse>() {
    override fun getCall(): Call<SearchResultResponse> {
        return getMAPI().requestSearchFilter(getRequestBody())
    }
}
