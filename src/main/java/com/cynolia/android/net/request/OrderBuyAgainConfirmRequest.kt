/*
 * Confirms a buy-again for one order: Param carries only the nullable order number, and the reply
 * is typed as the generic BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderBuyAgainConfirmRequest :BaseRequest<OrderBuyAgainConfirmRequest.Param,BaseResponse>(){

    data class Param(
        var orderNo:String?
    )

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().requestOrderBuyAgainConfirm(getRequestBody())
    }
}
