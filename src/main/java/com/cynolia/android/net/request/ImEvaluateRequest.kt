/*
 * Builds the Retrofit call for the IM API's evaluate method from mParam, converted by
 * RequestBodyUtils.get. The nested Param groups an id, four rating integers and platform and user
 * ids.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImEvaluateResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImEvaluateRequest:BaseRequest<Any,ImEvaluateResponse>() {
    override fun getCall(): Call<ImEvaluateResponse> {
        return getImAPI().evaluate(RequestBodyUtils.get(mParam))
    }

    /**
     * No field has a default value, so all eight must be passed when building a Param, even if
     * null.
     */
    data class Param(
            var id:String?,
            var solveResult:Int?,
            var userSatisfaction:Int?,
            var professionalSkill:Int?,
            var attitude:Int?,
            var platformId:Int?,
            var imUserId:String?,
            var imSalerId:String?

    )
}
