/*
 * Queries customers with the body from getRequestBody and parses a CustomersListResponse. Param
 * carries an optional trader name as its only field.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CustomersListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class CustomerListRequest: BaseRequest<CustomerListRequest.Param, CustomersListResponse>() {

    override fun getCall(): Call<CustomersListResponse> {
        return getMAPI().queryCustomers(getRequestBody())
    }


    data class Param(
        /**
         * 客户名称
         */
        val traderName: String?

    )
}
