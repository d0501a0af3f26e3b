/*
 * Builds the quick-login call; besides the body from getRequestBody(), the constructor's pageFrom
 * goes to quickLogin as a separate second argument.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.QuickLoginResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class QuickLoginRequest(var pageFrom:String): BaseRequest<QuickLoginRequest.Param, QuickLoginResponse>() {

    override fun getCall(): Call<QuickLoginResponse> = getMAPI().quickLogin(getRequestBody(),pageFrom)


    data class Param(
        var accessToken:String?
    )

}
