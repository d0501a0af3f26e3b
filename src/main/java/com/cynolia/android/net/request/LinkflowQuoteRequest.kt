/*
 * Builds the Linkflow quote call: getCall sends the inherited requestBody to
 * mAPI.linkflowQuoteData, together with the pageFrom value given to the constructor.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class LinkflowQuoteRequest(var pageFrom: String?) : BaseRequest<Any, BaseResponse>() {

    data class Param(
        var skuNo: String?
    )

    override fun getCall(): Call<BaseResponse> = mAPI.linkflowQuoteData(requestBody, pageFrom)
}
