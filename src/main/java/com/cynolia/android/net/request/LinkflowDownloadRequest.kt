/*
 * Builds the Linkflow download call by posting the inherited requestBody to
 * mAPI.linkflowDownloadData; Param pairs an optional skuNo with an optional dataType string.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class LinkflowDownloadRequest : BaseRequest<LinkflowDownloadRequest.Param, BaseResponse>() {

    data class Param(
        var skuNo: String?,
        var dataType: String?
    )

    override fun getCall(): Call<BaseResponse> = mAPI.linkflowDownloadData(requestBody)
}
