/*
 * Builds the purchase-guide list call by passing getRequestBody() to getPurchaseGuideList, with
 * Param as the body type.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PurchaseGuideResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class PurchaseGuideRequest:BaseRequest<PurchaseGuideRequest.Param, PurchaseGuideResponse>() {

    override fun getCall(): Call<PurchaseGuideResponse> = getMAPI().getPurchaseGuideList(getRequestBody())

    /**
     * Only skuNo has a default; platformId and purchaseThreeCategoryId are non-null and must
     * always be supplied.
     */
    data class Param(
        var pageNo: Int?, var pageSize: Int?, var searchWord: String?, var platformId: Int,
        var purchaseOneCategoryId: Int?,var purchaseThreeCategoryId: String, var skuNo: String? = null)
}
