/*
 * Requests payee information for one order; the Param, which holds only the order number, is
 * serialized with RequestBodyUtils.get and sent through mAPI.requestOrderPayeeInfo.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderPayeeResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class OrderPayeeRequest: BaseRequest<OrderPayeeRequest.Param, OrderPayeeResponse>() {

    override fun getCall(): Call<OrderPayeeResponse> {
        return mAPI.requestOrderPayeeInfo(RequestBodyUtils.get(mParam))
    }

    data class Param(
        var orderNo:String?
    )
}
