/*
 * Supplies BaseRequest with a Retrofit call to getMAPI().linkflowChatData, sending the request
 * body together with the pageFrom string given at construction.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class LinkflowChatRequest(var pageFrom: String) : BaseRequest<Any, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return getMAPI().linkflowChatData(getRequestBody(), pageFrom)
    }

}
