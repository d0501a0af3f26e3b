/*
 * Fetches the system rules as an OrderRulesResponse via mAPI.getSystemRule, using an Any parameter
 * and the body from the inherited getRequestBody().
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderRulesResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OrderRulesRequest: BaseRequest<Any, OrderRulesResponse>() {

    override fun getCall(): Call<OrderRulesResponse> {
        return mAPI.getSystemRule(getRequestBody())
    }

}
