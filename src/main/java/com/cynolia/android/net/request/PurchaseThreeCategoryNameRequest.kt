/*
 * Builds the purchase category name call from getRequestBody(), typed to
 * PurchaseGuideDetailResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PurchaseGuideDetailResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class PurchaseThreeCategoryNameRequest : BaseRequest<PurchaseThreeCategoryNameRequest.Param, PurchaseGuideDetailResponse>() {

    override fun getCall(): Call<PurchaseGuideDetailResponse> = getMAPI().getPurchaseCategoryName(getRequestBody())


    /**
     * Both fields are nullable but have no defaults, so each must be passed explicitly, even as
     * null.
     */
    data class Param(
        var vCategoryId: String?,
        var platformId: String?,
    )

}
