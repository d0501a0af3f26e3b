/*
 * Requests a page of service-center customers through mAPI, sending the inherited request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ServiceCenterCustomerResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ServiceCenterCustomerRequest : BaseRequest<Any, ServiceCenterCustomerResponse>() {
    override fun getCall(): Call<ServiceCenterCustomerResponse> {
        return mAPI.getServiceCenterCustomers(requestBody)
    }

    /**
     * The sort type may be null, but pageNo and pageSize must always be supplied.
     */
    data class Param(
        //（1、注册时间升序 2、注册时间降序 3、自定义）
        var type: Int?,
        var pageNo: Int,
        var pageSize: Int
    )
}
