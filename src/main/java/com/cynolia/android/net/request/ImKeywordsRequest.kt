/*
 * Builds the IM keywords call: getCall passes mParam through RequestBodyUtils.get into
 * imAPI.getKeywords and returns that Retrofit Call, typed to ImKeywordsResponse, without executing
 * it.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImKeywordsResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImKeywordsRequest : BaseRequest<Any, ImKeywordsResponse>() {

    data class Param(
        var platformId: Int,
        var portType: Int,
    )

    override fun getCall(): Call<ImKeywordsResponse> {
        return imAPI.getKeywords(RequestBodyUtils.get(mParam))
    }
}
