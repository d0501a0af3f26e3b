/*
 * Builds the receipt-type query from getRequestBody(); the body type is Any, so there is no
 * dedicated Param class.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ReceiptTypeResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class ReceiptTypeRequest : BaseRequest<Any, ReceiptTypeResponse>() {

    override fun getCall(): Call<ReceiptTypeResponse> {
        return getMAPI().queryReceiptType(getRequestBody())
    }
}
