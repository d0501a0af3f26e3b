/*
 * Fetches the current company authentication info. It sends BaseRequest's getRequestBody and
 * parses the reply as a CompanyAuthInfoResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class CompanyAuthInfoRequest: BaseRequest<Any, CompanyAuthInfoResponse>() {

    override fun getCall(): Call<CompanyAuthInfoResponse> {
        return getMAPI().requestCompanyAuthInfo(getRequestBody())
    }

    class Param {

    }
}
