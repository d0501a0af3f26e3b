/*
 * Builds the call that sends a Param carrying provinceId to mAPI.getTenderCityList and expects a
 * TenderCityListResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderCityListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class TenderCityListRequest : BaseRequest<TenderCityListRequest.Param, TenderCityListResponse>() {
    /**
     * provinceId is nullable, and nothing here checks it before the request is sent.
     */
    data class Param(
        var provinceId: String?
    )

    override fun getCall(): Call<TenderCityListResponse> {
        return mAPI.getTenderCityList(requestBody)
    }


}
