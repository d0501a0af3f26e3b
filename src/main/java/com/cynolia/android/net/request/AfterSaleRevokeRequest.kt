/*
 * Revokes an after-sale application: getCall runs mParam, which holds the order and after-sale
 * order numbers, through RequestBodyUtils.get and hands the result to mAPI.revokeAfterSaleApply.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderAfterSaleRevokeResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class AfterSaleRevokeRequest : BaseRequest<AfterSaleRevokeRequest.Param, OrderAfterSaleRevokeResponse>() {

    override fun getCall(): Call<OrderAfterSaleRevokeResponse> {
        return mAPI.revokeAfterSaleApply(RequestBodyUtils.get(mParam))
    }

    data class Param(
        var orderNo: String?,
        var shOrderNo: String?
    )
}
