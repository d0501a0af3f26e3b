/*
 * Builds the call that sends an Address as requestBody to mAPI.requestSplashAd and expects a
 * SplashAdResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.SplashAdResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SplashAdRequest : BaseRequest<Address, SplashAdResponse>() {
    override fun getCall(): Call<SplashAdResponse> {
        return mAPI.requestSplashAd(requestBody)
    }


}
