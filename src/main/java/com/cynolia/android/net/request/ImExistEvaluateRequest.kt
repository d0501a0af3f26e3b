/*
 * Builds the Retrofit call for the IM API's existEvaluate method from mParam, converted by
 * RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImExistEvaluateResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImExistEvaluateRequest:BaseRequest<Any,ImExistEvaluateResponse>() {
    override fun getCall(): Call<ImExistEvaluateResponse> {
        return getImAPI().existEvaluate(RequestBodyUtils.get(mParam))
    }

    /**
     * imSalerId is the only non-nullable field, so a Param cannot be built without that string.
     */
    data class Param(
            var platformId:Int?,
            var imUserId:String?,
            var imSalerId:String
    )

}
