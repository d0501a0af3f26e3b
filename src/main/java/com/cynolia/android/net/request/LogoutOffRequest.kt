/*
 * Sends the logout call that carries a remark: mParam passes through RequestBodyUtils.get to
 * mAPI.logout, a different API method from the one LogoutRequest calls.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class LogoutOffRequest : BaseRequest<LogoutOffRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return mAPI.logout(RequestBodyUtils.get(mParam))
    }

    data class Param(var remark:String?)
}
