/*
 * Builds the Retrofit call that asks the IM API for users' online status, converting the request
 * parameter into the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImUserStatusResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImUserStatusRequest: BaseRequest<Any, ImUserStatusResponse>() {
    override fun getCall(): Call<ImUserStatusResponse> {
        return getImAPI().getUserOnlineStatus(RequestBodyUtils.get(mParam))
    }

    /**
     * The list itself is nullable as well as its possibly empty contents.
     */
    data class Param(
        var userIds: List<String>?,
    )
}
