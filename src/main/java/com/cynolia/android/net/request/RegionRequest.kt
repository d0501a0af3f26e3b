/*
 * Builds the region-list call by turning mParam into a request body with RequestBodyUtils.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.RegionListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class RegionRequest : BaseRequest<RegionRequest.Param, RegionListResponse>() {

    override fun getCall(): Call<RegionListResponse>  = mAPI.requestAddressPCSData(RequestBodyUtils.get(mParam))

    /**
     * regionId has no default, so every caller must pass it, even when it is null.
     */
    data class Param (
        var regionId : String?
    )
}
