/*
 * Builds the after-sale detail call from an order number and an after-sale order number. Both are
 * nullable and are encoded with RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderAfterSaleDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class AfterSaleDetailRequest : BaseRequest<AfterSaleDetailRequest.Param, OrderAfterSaleDetailResponse>(){

    /**
     * This reads mParam directly, where the address requests call getMParam().
     */
    override fun getCall(): Call<OrderAfterSaleDetailResponse> = getMAPI().requestAfterSaleDetail(RequestBodyUtils.get(mParam))

    /**
     * orderNo
     * shOrderNo
     */
    data class Param(
        var orderNo: String?,
        var shOrderNo: String?
    )

}
