/*
 * Builds the Retrofit call for the IM API's genImEntranceLog method. getCall passes mParam through
 * RequestBodyUtils.get and adds the constructor's pageFrom as a second argument.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImEntranceLogResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImEntranceLogRequest(var pageFrom:String?):BaseRequest<Any,ImEntranceLogResponse>(){
    override fun getCall(): Call<ImEntranceLogResponse> {
        // pageFrom comes from the constructor, not from mParam, and may be null.
        return getImAPI().genImEntranceLog(RequestBodyUtils.get(mParam),pageFrom)
    }

    /**
     * The last three fields default to empty strings, so a Param built from only the first five
     * values still has non-null values for them.
     */
    data class Param(
         var imUserId: String?,
         var platformId: Int?,
         var skuSource: Int?,
         var skuInformation: String?,
         var portType: Int?,
         var msgTrackData:String? = "",
         var pageFrom: String? = "",
         var trackCookieId: String? = ""
    )
}
