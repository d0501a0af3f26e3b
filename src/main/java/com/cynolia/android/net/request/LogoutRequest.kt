/*
 * Sends a logout request by passing mParam through RequestBodyUtils.get to mAPI.requestLogout; it
 * accepts any parameter type and declares no Param class.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class LogoutRequest : BaseRequest<Any, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return mAPI.requestLogout(RequestBodyUtils.get(mParam))
    }
}
