/*
 * Requests brands via mAPI.getBrands, typed as BrandListResponse; Param carries a single nullable
 * spuType passed with the request.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BrandListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class BrandListRequest : BaseRequest<BrandListRequest.Param, BrandListResponse>() {
    override fun getCall(): Call<BrandListResponse> {
        return mAPI.getBrands(requestBody)
    }

    data class Param(var spuType: Int?)
}
