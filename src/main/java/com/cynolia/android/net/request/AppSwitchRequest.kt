/*
 * Builds the call for the app search result switch by sending the inherited requestBody to
 * mAPI.getAppSearchResultSwitch, which yields a SearchResultSwitchResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SearchResultSwitchResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AppSwitchRequest : BaseRequest<Any, SearchResultSwitchResponse>() {
    override fun getCall(): Call<SearchResultSwitchResponse> {
        return mAPI.getAppSearchResultSwitch(requestBody)
    }
}
