/*
 * Fetches the qualification status. The parameter type is Any, so no Param class is declared and a
 * caller may supply any object.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CertificationInfoResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CertificationInfoRequest.kt

Describe:获取资质信息状态
 */
class CertificationInfoRequest : BaseRequest<Any, CertificationInfoResponse>() {

    override fun getCall(): Call<CertificationInfoResponse> {
        return getMAPI().getCertificationInfo(getRequestBody())
    }
}
