/*
 * Fetches every service tag through mAPI. The response is parsed into AllServiceTagsResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AllServiceTagsResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ServiceTagsRequest: BaseRequest<Any, AllServiceTagsResponse>() {
    override fun getCall(): Call<AllServiceTagsResponse> {
        return mAPI.getAllServiceTags(requestBody)
    }
}
