/*
 * Builds the Linkflow video-play call by posting the inherited requestBody to
 * mAPI.linkflowPlayVideoData; Param holds the optional skuNo sent as the payload.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class LinkflowPlayVideoRequest : BaseRequest<LinkflowPlayVideoRequest.Param, BaseResponse>() {

    data class Param(
        var skuNo: String?
    )

    override fun getCall(): Call<BaseResponse> = mAPI.linkflowPlayVideoData(requestBody)
}
