/*
 * Fetches after-sale service data by passing the inherited requestBody to
 * mAPI.getAfterSalesServiceTyp, which returns a Call of AfterSalesServiceResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AfterSalesServiceResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AfterSalesServiceRequest : BaseRequest<Any, AfterSalesServiceResponse>() {

    override fun getCall(): Call<AfterSalesServiceResponse> {
        return mAPI.getAfterSalesServiceTyp(requestBody)
    }
}
