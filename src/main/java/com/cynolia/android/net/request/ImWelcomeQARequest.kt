/*
 * Builds the Retrofit call that loads the IM welcome Q&A, converting the request parameter into
 * the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImWelcomeQAGetResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImWelcomeQARequest: BaseRequest<Any, ImWelcomeQAGetResponse>() {
    override fun getCall(): Call<ImWelcomeQAGetResponse> {
        return getImAPI().getImWeclomeQA(RequestBodyUtils.get(mParam))
    }

    data class Param(
        var type: Int?,
        var imUserId: String?,
        var platformId: Int = 1,
    )
}
