/*
 * Starts a buy-again for one order number and types the reply as OrderBugAgainResponse, while
 * OrderBuyAgainConfirmRequest takes the same single-field Param but calls
 * requestOrderBuyAgainConfirm.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderBugAgainResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderBuyAgainRequest : BaseRequest<OrderBuyAgainRequest.Param,OrderBugAgainResponse>(){

    data class Param(
        var orderNo:String?
    )

    override fun getCall(): Call<OrderBugAgainResponse> {
        return getMAPI().requestOrderBuyAgain(getRequestBody())
    }
}
