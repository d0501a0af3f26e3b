/*
 * Builds the call that passes requestBody, typed Any, to mAPI.getSpuTypes and expects a
 * SpuTypeListResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SpuTypeListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SpuTypesRequest : BaseRequest<Any, SpuTypeListResponse>() {
    override fun getCall(): Call<SpuTypeListResponse> {
        return mAPI.getSpuTypes(requestBody)
    }

}
