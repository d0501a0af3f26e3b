/*
 * Builds the Retrofit call that asks the IM API for a user signature, sending the request
 * parameter as the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImUserSignResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImUserSignRequest : BaseRequest<Any, ImUserSignResponse>() {

    override fun getCall(): Call<ImUserSignResponse> {
        return getImAPI().getImUserSign(RequestBodyUtils.get(mParam))
    }


    /**
     * All fields are nullable, so callers may leave any of them unset.
     */
    data class Param(
            var userId: String?,
            var userFrom: Int?,
            var loginFlag: Int?,
            var visitorId: String?,
            var portType: Int?,
            var pageFrom: String?,
    )
}
