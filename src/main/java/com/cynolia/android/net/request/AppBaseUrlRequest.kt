/*
 * Supplies the Retrofit call that fetches the app base URL, with the request body typed only as
 * Any.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AppBaseUrlResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AppBaseUrlRequest:BaseRequest<Any, AppBaseUrlResponse>() {
    /**
     * Both mAPI and requestBody are inherited from BaseRequest.
     */
    override fun getCall(): Call<AppBaseUrlResponse> = mAPI.requestAppBaseUrl(requestBody)
}
