/*
 * Builds the Linkflow collect call by posting the inherited requestBody to mAPI.linkflowCollect;
 * Param holds the optional skuNo that callers set as the payload.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class LinkflowCollectRequest : BaseRequest<LinkflowCollectRequest.Param, BaseResponse>() {

    data class Param(
        var skuNo: String?
    )

    override fun getCall(): Call<BaseResponse> = mAPI.linkflowCollect(requestBody)
}
