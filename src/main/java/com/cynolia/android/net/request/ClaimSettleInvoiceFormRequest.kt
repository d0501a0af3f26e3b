/*
 * Requests the invoice form for a claim settlement. It reuses SelectSkuAndInvoiceFormRequest.Param
 * and SelectSkuAndInvoiceFormResponse instead of declaring its own types.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SelectSkuAndInvoiceFormResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 索赔结算申请开票
 */
class ClaimSettleInvoiceFormRequest : BaseRequest<SelectSkuAndInvoiceFormRequest.Param, SelectSkuAndInvoiceFormResponse>() {

    override fun getCall(): Call<SelectSkuAndInvoiceFormResponse> {
        // Builds the body with RequestBodyUtils from the stored parameter, not through
        // getRequestBody as the other requests do.
        return getMAPI().claimSettlementInvoiceForm(RequestBodyUtils.get(getMParam()))
    }
}
