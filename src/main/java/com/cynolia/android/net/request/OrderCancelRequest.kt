/*
 * Cancels an order: Param pairs the order number with reason text and an Int cancelFormStatus, all
 * nullable, and getRequestBody supplies the body for requestOrderCancel.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderCancelRequest:BaseRequest<OrderCancelRequest.Param,BaseResponse>(){

    data class Param(
        var orderNo: String?,
        var cancelReason:String?,
        var cancelFormStatus:Int?
    )

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().requestOrderCancel(getRequestBody())
    }
}
