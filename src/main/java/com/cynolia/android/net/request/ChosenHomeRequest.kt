/*
 * Builds the Retrofit call that fetches the chosen home data and parses it into a
 * ChosenHomeResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ChosenHomeResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

//首页
class ChosenHomeRequest : BaseRequest<Any, ChosenHomeResponse>() {
    override fun getCall(): Call<ChosenHomeResponse> {
        // The body comes from the base class's getRequestBody(), not from mParam directly.
        return getMAPI().requestChosenHomeData(getRequestBody())
    }
}
