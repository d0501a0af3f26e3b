/*
 * Builds the pointExchange call for one goods number held in Param; getCall only creates the
 * Retrofit Call, which runs when executed or enqueued.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PointExchangeResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class PointExchangeRequest: BaseRequest<PointExchangeRequest.Param, PointExchangeResponse>() {

    override fun getCall(): Call<PointExchangeResponse> {
        return getMAPI().pointExchange(getRequestBody())
    }

    data class Param(var goodsNo: String?)
}
