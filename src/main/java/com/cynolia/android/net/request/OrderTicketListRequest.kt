/*
 * Lists the tickets for an order through mAPI.requestOrderTickets; unlike OrderDetailRequest, the
 * body comes from the inherited getRequestBody() rather than from RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderTicketsResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OrderTicketListRequest: BaseRequest<OrderTicketListRequest.Param, OrderTicketsResponse>() {

    override fun getCall(): Call<OrderTicketsResponse> {
        return mAPI.requestOrderTickets(getRequestBody())
    }

    data class Param(
        var orderNo:String?
    )
}
