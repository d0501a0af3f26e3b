/*
 * Builds the call that sends requestBody, typed Any, to mAPI.getTenderCenterData and expects a
 * TenderCenterResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderCenterResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class TenderCenterInfoRequest : BaseRequest<Any, TenderCenterResponse>() {

    override fun getCall(): Call<TenderCenterResponse> {
        return mAPI.getTenderCenterData(requestBody)
    }


}
