/*
 * Builds the requestPicVerCode call for one mobile number held in Param; nothing is sent until the
 * returned Retrofit Call is executed or enqueued.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PicVerCodeResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class PicVerCodeRequest: BaseRequest<PicVerCodeRequest.Param, PicVerCodeResponse>() {

    data class Param(var mobile: String?)

    override fun getCall(): Call<PicVerCodeResponse> {
        return getMAPI().requestPicVerCode(getRequestBody())
    }

}
