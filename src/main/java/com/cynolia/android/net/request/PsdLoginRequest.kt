/*
 * Builds the requestPsdLogin call from Param's mobile, password, image-code fields, timestamp and
 * md5hash, plus a separate pageFrom value.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PsdLoginResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class PsdLoginRequest(pageFrom: String?): BaseRequest<PsdLoginRequest.Param, PsdLoginResponse>() {
    var pageFrom: String? = pageFrom

    data class Param(var mobile: String?, var password: String?,
                     var isCheckImgCode: String?,var imgCode: String?,
                     var timestamp: Long?, var md5hash: String?)

    override fun getCall(): Call<PsdLoginResponse> {
        /**
         * Because pageFrom is a var read only here, changing it after construction changes what
         * this call sends.
         */
        return getMAPI().requestPsdLogin(getRequestBody(), pageFrom)
    }
}
