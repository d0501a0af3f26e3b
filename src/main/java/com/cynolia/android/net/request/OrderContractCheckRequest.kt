/*
 * Calls checkOrderContract with the order number and reads only a BaseResponse, unlike
 * OrderCheckContractRequest, whose reply is typed as OrderCheckContractResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderContractCheckRequest: BaseRequest<OrderContractCheckRequest.Param,BaseResponse>(){

    data class Param(
        var orderNo:String?
    )

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().checkOrderContract(getRequestBody())
    }
}
