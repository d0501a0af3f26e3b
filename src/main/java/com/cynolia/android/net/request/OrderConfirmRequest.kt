/*
 * Confirms one order by its nullable order number, passing getRequestBody to requestOrderConfirm
 * and typing the reply as BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderConfirmRequest :BaseRequest<OrderConfirmRequest.Param,BaseResponse>(){

    data class Param(
        var orderNo:String?
    )

    override fun getCall(): Call<BaseResponse> {
        return  getMAPI().requestOrderConfirm(getRequestBody())
    }
}
