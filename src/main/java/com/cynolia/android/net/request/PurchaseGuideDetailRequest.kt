/*
 * Builds the call for one purchase guide's detail, identified by a nullable purchaseId string in
 * Param and sent through getPurchaseGuideDetail as the request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.PurchaseGuideDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 *  采购指南详情
 *
 */

class PurchaseGuideDetailRequest : BaseRequest<PurchaseGuideDetailRequest.Param, PurchaseGuideDetailResponse>(){

    data class Param(var purchaseId: String?)

    override fun getCall(): Call<PurchaseGuideDetailResponse> {
        return getMAPI().getPurchaseGuideDetail(getRequestBody())
    }
}
