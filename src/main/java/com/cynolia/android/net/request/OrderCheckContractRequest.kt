/*
 * Checks an order's contract by number and types the reply as OrderCheckContractResponse, whereas
 * OrderContractCheckRequest takes the same Param but calls checkOrderContract and reads a
 * BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderCheckContractResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderCheckContractRequest : BaseRequest<OrderCheckContractRequest.Param,OrderCheckContractResponse>(){

    data class Param(
        var orderNo:String?
    )

    override fun getCall(): Call<OrderCheckContractResponse> {
        return getMAPI().requestOrderCheckContract(getRequestBody())
    }
}
