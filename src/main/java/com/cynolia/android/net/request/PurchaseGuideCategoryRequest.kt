/*
 * Builds the purchase-guide category list call; Param's platformId is a non-null Int, so a
 * platform id must be supplied whenever Param is constructed.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PurchaseGuideCategoryResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 采购指南分类
 *
 */

class PurchaseGuideCategoryRequest : BaseRequest<PurchaseGuideCategoryRequest.Param, PurchaseGuideCategoryResponse>() {

    data class Param(var platformId: Int)

    override fun getCall(): Call<PurchaseGuideCategoryResponse> {
        return getMAPI().getPurchaseGuideCategoryList(getRequestBody())
    }
}
