/*
 * Builds the after-sale list call for one order, encoding mParam with RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderAfterSaleResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * orderNo is a non-null String, so Kotlin rejects a null order number when Param is built.
 */
class AfterSaleListRequest : BaseRequest<AfterSaleListRequest.Param, OrderAfterSaleResponse>(){

    override fun getCall(): Call<OrderAfterSaleResponse>{
        return getMAPI().requestAfterSaleList(RequestBodyUtils.get(mParam))
    }
    /**
     * orderNo：订单编码
     */
    data class Param(
        //orderNo
        var orderNo: String
    )

}
