/*
 * Loads business college main data through mAPI.businessCollegeMain; its Any parameter type
 * imposes no request shape of its own.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BusinessCollegeResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class BusinessCollegeRequest : BaseRequest<Any, BusinessCollegeResponse>() {
    override fun getCall(): Call<BusinessCollegeResponse> {
        return mAPI.businessCollegeMain(requestBody)
    }
}
