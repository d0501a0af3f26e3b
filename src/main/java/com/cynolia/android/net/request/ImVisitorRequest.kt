/*
 * Builds the Retrofit call that fetches IM visitor data, posting the request parameter, shaped
 * like Param, as the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImVisitorResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImVisitorRequest: BaseRequest<Any, ImVisitorResponse>() {
    override fun getCall(): Call<ImVisitorResponse> {
        return getImAPI().getImVisitor(RequestBodyUtils.get(mParam))
    }

    data class Param(
            var port: Int?,
    )
}
