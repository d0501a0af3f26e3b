/*
 * Submits the contract files for an order through mAPI.requestOrderContractSubmit, with the body
 * taken from the inherited getRequestBody(); Param pairs the order number with a nullable list of
 * file strings.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OrderContractSubmitRequest: BaseRequest<OrderContractSubmitRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return mAPI.requestOrderContractSubmit(getRequestBody())
    }

    data class Param(
        var orderNo:String?,
        var contractFileList:ArrayList<String>?
    )

}
