/*
 * Fetches logistics data for an order: getCall passes mParam, serialized by RequestBodyUtils.get
 * when the call is built, to mAPI.requestOrderLogistic and yields an OrderLogisticResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderLogisticResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class OrderLogisticRequest : BaseRequest<OrderLogisticRequest.Param, OrderLogisticResponse>(){
    override fun getCall(): Call<OrderLogisticResponse> {
        return mAPI.requestOrderLogistic(RequestBodyUtils.get(mParam))
    }

    data class Param(
        var orderNo: String?
    )
}
