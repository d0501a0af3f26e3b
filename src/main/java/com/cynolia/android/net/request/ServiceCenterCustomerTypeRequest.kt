/*
 * Fetches the service-center customer types through mAPI. It defines no Param of its own and
 * passes the inherited request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ServiceCenterCustomerTypeResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ServiceCenterCustomerTypeRequest : BaseRequest<Any, ServiceCenterCustomerTypeResponse>() {

    override fun getCall(): Call<ServiceCenterCustomerTypeResponse> {
        return mAPI.getServiceCenterCustomerType(requestBody)
    }
}
