/*
 * Requests the search recommendation list. The parameter type is Any and the reply is a list of
 * strings.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.StringListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SearchRecommendRequest : BaseRequest<Any, StringListResponse>() {
    override fun getCall(): Call<StringListResponse> {
        return getMAPI().requestSearchRecommendList(requestBody)
    }
}
