/*
 * Builds the getOutBoundDownRequest call for an order, with Param carrying the order number and a
 * nullable hasPrice integer through getRequestBody.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OutBoundDownResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OutBoundDownRequest: BaseRequest<OutBoundDownRequest.Param, OutBoundDownResponse>() {

    data class Param(var orderNo: String?, var hasPrice: Int?)

    override fun getCall(): Call<OutBoundDownResponse> {
        return getMAPI().getOutBoundDownRequest(getRequestBody())
    }
}
