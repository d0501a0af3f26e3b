/*
 * Asks requestOrderContractDownloadPath for an order's contract download path, with the nullable
 * order number as the only parameter and OrderContractDownloadResponse as the reply type.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderContractDownloadResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class OrderContractDownloadRequest : BaseRequest<OrderContractDownloadRequest.Param, OrderContractDownloadResponse>(){

    data class Param(
        var orderNo:String?
    )

    override fun getCall(): Call<OrderContractDownloadResponse> {
        return getMAPI().requestOrderContractDownloadPath(getRequestBody())
    }
}
