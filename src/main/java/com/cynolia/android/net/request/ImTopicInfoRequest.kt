/*
 * Builds the topic-info call: Param holds a nullable specialCode, platformId and portId, and
 * getCall passes mParam through RequestBodyUtils.get into imAPI.getTopicInfo, returning the Call
 * unexecuted.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImTopicInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImTopicInfoRequest : BaseRequest<Any, ImTopicInfoResponse>() {

    data class Param(
        var specialCode: String?,
        var platformId: Int?,
        var portId: Int?,
    )

    override fun getCall(): Call<ImTopicInfoResponse> {
        return imAPI.getTopicInfo(RequestBodyUtils.get(mParam))
    }
}
