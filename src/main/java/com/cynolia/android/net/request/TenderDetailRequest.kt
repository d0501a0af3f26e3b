/*
 * Builds the call that sends a Param holding a nullable infoId to mAPI.getTenderDetail and expects
 * a TenderDetailResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class TenderDetailRequest : BaseRequest<TenderDetailRequest.Param, TenderDetailResponse>() {
    data class Param(var infoId: Int?)


    override fun getCall(): Call<TenderDetailResponse> {
        return mAPI.getTenderDetail(requestBody)
    }

}
