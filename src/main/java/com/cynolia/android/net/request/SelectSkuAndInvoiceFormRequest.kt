/*
 * Sends an order number and an after-sales type id to choose the after-sales type and confirm the
 * details, with an optional shOrderNo.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SelectSkuAndInvoiceFormResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 选择申请售后类型并确认信息
 */
class SelectSkuAndInvoiceFormRequest : BaseRequest<SelectSkuAndInvoiceFormRequest.Param, SelectSkuAndInvoiceFormResponse>() {
    override fun getCall(): Call<SelectSkuAndInvoiceFormResponse> {
        // The body is built here from mParam through RequestBodyUtils.get, not from the inherited
        // requestBody.
        return getMAPI().selectSkuAndInvoiceForm(RequestBodyUtils.get(mParam))
    }

    data class Param(var orderNo: String?, var afterSalesTypeId: Int?, var shOrderNo: String? = null)
}
