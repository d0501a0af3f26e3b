/*
 * Submits a registration through mAPI with the request body and the page the user came from.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SignUpResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SignUpRequest(pageFrom : String?) : BaseRequest<SignUpRequest.Param, SignUpResponse>() {
    var pageFrom: String? = pageFrom
    override fun getCall(): Call<SignUpResponse> {
        // A null pageFrom is sent as an empty string, so the API method always gets a non-null
        // page source.
        return mAPI.requestSignUp(requestBody,pageFrom ?: "")
    }

    data class Param(
        var mobile: String?,
        var password: String?,
        //注册企业名称
        var companyName: String?,
        //是否手机号登录 1是手机号 0是邮箱
        var isPhoneLogin:String?

    )
}
