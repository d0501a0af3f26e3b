/*
 * Builds the sales-info call from requestBody; its parameter type is Any and it defines no Param.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SalesInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SalesInfoRequest : BaseRequest<Any, SalesInfoResponse>() {

    override fun getCall(): Call<SalesInfoResponse> = mAPI.requestSalesInfo(requestBody)
}
