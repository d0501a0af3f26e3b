/*
 * Builds the Retrofit call that commits a points exchange, passing getRequestBody() to
 * getMAPI().commitPointExchange.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.CommitPointDataResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class CommitPointExchangeRequest :
    BaseRequest<CommitPointExchangeRequest.Param, CommitPointDataResponse>() {

    override fun getCall(): Call<CommitPointDataResponse> {
       return getMAPI().commitPointExchange(getRequestBody())
    }

    /**
     * orderSource is 1 when not given. number and goodsPoint travel as strings, and accountAddress
     * nests a whole Address.
     */
    data class Param(var goodsNo: String?, var number: String?, var goodsPoint: String?, var accountAddress: Address? , var orderSource: Int? = 1)
}
