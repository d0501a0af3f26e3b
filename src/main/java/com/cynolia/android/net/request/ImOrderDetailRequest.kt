/*
 * Builds the order-detail call: Param requires orderNo and leaves the buyer and platform ids
 * nullable, and getCall passes mParam through RequestBodyUtils.get into imAPI.getOrderDetail,
 * returning the Call unexecuted.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImOrderDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImOrderDetailRequest : BaseRequest<Any, ImOrderDetailResponse>() {

    data class Param(
        var imBuyerId: String?,
        var platformId: Int?,
        var orderNo: String,
    )

    override fun getCall(): Call<ImOrderDetailResponse> {
        return imAPI.getOrderDetail(RequestBodyUtils.get(mParam))
    }
}
