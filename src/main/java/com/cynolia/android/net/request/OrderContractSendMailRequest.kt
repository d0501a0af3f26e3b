/*
 * Asks the server to mail an order contract: getCall passes the body from the inherited
 * getRequestBody() to mAPI.sendOrderContractToMail.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OrderContractSendMailRequest : BaseRequest<OrderContractSendMailRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return mAPI.sendOrderContractToMail(getRequestBody())
    }

    /**
     * Of the three fields, only contractUrl is non-null, so a Param cannot be built without it.
     */
    data class Param(
        var orderNo:String?,
        var emailUrl:String?,
        var contractUrl:String
    )

}
