/*
 * Sends a set of SKU numbers as a message through imAPI. The call carries the inherited request
 * body together with the page source held by this request. A null page source is passed on as it
 * is.
 */
package com.cynolia.android.net.request

import android.text.TextUtils
import com.solledex.util.SP
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import java.util.HashSet
import retrofit2.Call

class SendSkuMessageRequest(pageFrom: String?) : BaseRequest<Any, BaseResponse>() {
    var pageFrom: String? = pageFrom
    override fun getCall(): Call<BaseResponse> {
        return imAPI.sendSkuMessageRequest(requestBody,pageFrom)
    }

    /**
     * When each Param is built, loginFlag defaults to 1 if SP returns a non-empty "flutter.token"
     * string, and to 0 otherwise.
     */
    data class Param(
        var skuNoList:HashSet<String>,
        var platformId:Int?,
        var imUserId:String?,
        //内网客服ID
        var imSalerId:String?,
        //页面来源
        var pageFrom:String?,
        var port : Int = 1, //1app 其他传0 int
        var loginFlag: Int = if (TextUtils.isEmpty(SP.getString("flutter.token", ""))) 0 else 1,
        //商品信息
        var msgTrackData:String?
    )
}
