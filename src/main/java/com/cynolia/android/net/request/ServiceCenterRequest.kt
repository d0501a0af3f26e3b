/*
 * Fetches the service-center detail through mAPI. It has no Param type and sends the inherited
 * request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ServiceCenterResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ServiceCenterRequest : BaseRequest<Any, ServiceCenterResponse>() {
    override fun getCall(): Call<ServiceCenterResponse> {
        return mAPI.serviceCenterDetail(requestBody)
    }
}
