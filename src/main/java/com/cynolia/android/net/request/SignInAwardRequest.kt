/*
 * Fetches the sign-in award information through mAPI. It sends the inherited request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SignInAwardResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SignInAwardRequest : BaseRequest<Any, SignInAwardResponse>() {
    override fun getCall(): Call<SignInAwardResponse> {
        return mAPI.getSignInAwardInfo(requestBody)
    }
}
