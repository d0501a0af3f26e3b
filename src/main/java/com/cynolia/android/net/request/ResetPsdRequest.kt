/*
 * Builds the password-reset call by passing requestBody to mAPI; Param holds the user's mobile
 * number and password, and both may be null.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ResetPsdResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ResetPsdRequest : BaseRequest<ResetPsdRequest.Param,ResetPsdResponse>() {
    override fun getCall(): Call<ResetPsdResponse> {
        return mAPI.requestResetPsd(requestBody)
    }

    data class Param (
        var mobile: String?,//用户手机号
        var password: String?,//用户密码
    )
}
