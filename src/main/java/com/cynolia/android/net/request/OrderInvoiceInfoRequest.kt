/*
 * Requests invoice information with no Param class of its own: the parameter type is Any and the
 * body comes from the inherited getRequestBody().
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.InvoiceInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OrderInvoiceInfoRequest: BaseRequest<Any, InvoiceInfoResponse>() {

    override fun getCall(): Call<InvoiceInfoResponse> {
        return mAPI.requestInvoiceInfo(getRequestBody())
    }

}
