/*
 * Supplies BaseRequest with a Retrofit call that sends the request body from getRequestBody() to
 * getMAPI().gooseAccessToken and yields a GooseAccessTokenResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.GooseAccessTokenResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class GooseAccessTokenRequest : BaseRequest<Any , GooseAccessTokenResponse>() {
    override fun getCall(): Call<GooseAccessTokenResponse> {
        return getMAPI().gooseAccessToken(getRequestBody())
    }
}
