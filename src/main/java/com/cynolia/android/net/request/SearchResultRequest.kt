/*
 * Supplies BaseRequest with a Retrofit call that sends the SearchParam body from getRequestBody()
 * to getMAPI().requestSearchResult, answered with a SearchResultResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SearchResultResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.ui.search.SearchParam
import retrofit2.Call

class SearchResultRequest : BaseRequest<SearchParam, SearchResultResponse>() {
    override fun getCall(): Call<SearchResultResponse> {
        return getMAPI().requestSearchResult(getRequestBody())
    }

}
