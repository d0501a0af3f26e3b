/*
 * Wraps the base info lookup as a request whose call posts the body from getRequestBody.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AccountBaseInfoRequest : BaseRequest<Any, BaseInfoResponse>() {

    override fun getCall(): Call<BaseInfoResponse> {
        return getMAPI().requestBaseInfo(getRequestBody())
    }
}
