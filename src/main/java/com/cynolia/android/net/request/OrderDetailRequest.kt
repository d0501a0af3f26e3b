/*
 * Fetches one order's detail as an OrderDetailResponse; getCall turns mParam into a body with
 * RequestBodyUtils.get when it runs and hands that to mAPI.requestOrderDetail.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class OrderDetailRequest: BaseRequest<OrderDetailRequest.Param, OrderDetailResponse>() {

    override fun getCall(): Call<OrderDetailResponse> {
        return mAPI.requestOrderDetail(RequestBodyUtils.get(mParam))
    }

    data class Param(
        var orderNo:String?
    )
}
