/*
 * Builds the Retrofit call for the new filter search count: getCall passes the SearchParam body
 * from getRequestBody() to getMAPI().getNewFilterSearchCount and yields a
 * GetNewFilterSearchCountResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.GetNewFilterSearchCountResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.ui.search.SearchParam
import retrofit2.Call

class GetNewFilterSearchCountRequest : BaseRequest<SearchParam, GetNewFilterSearchCountResponse>(){
    override fun getCall(): Call<GetNewFilterSearchCountResponse> {
        return getMAPI().getNewFilterSearchCount(getRequestBody());
    }

}
