/*
 * Loads cancellation reasons: its parameter type is Any, so no Param class is defined, and
 * getRequestBody supplies the body for requestCancelReason.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderCancelReasonResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderCancelReasonRequest :BaseRequest<Any,OrderCancelReasonResponse>(){

    override fun getCall(): Call<OrderCancelReasonResponse> {
        return getMAPI().requestCancelReason(getRequestBody())
    }
}
