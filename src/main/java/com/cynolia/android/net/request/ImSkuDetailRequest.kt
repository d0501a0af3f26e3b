/*
 * Builds the SKU-detail call: Param requires skuNo, leaves imUserId and platformId nullable and
 * defaults onSaleFlag to 1, and getCall passes mParam through RequestBodyUtils.get into
 * imAPI.getSkuDetail.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImSkuDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImSkuDetailRequest : BaseRequest<Any, ImSkuDetailResponse>() {

    data class Param(
        var imUserId: String?,
        var platformId: Int?,
        var skuNo: String,
        var onSaleFlag: Int? = 1,
    )

    override fun getCall(): Call<ImSkuDetailResponse> {
        return imAPI.getSkuDetail(RequestBodyUtils.get(mParam))
    }
}
