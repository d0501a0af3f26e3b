/*
 * Requests a list of service-center invite records through mAPI. It passes the inherited request
 * body, which is paged by Param.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ServiceCenterInviteRecordListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ServiceCenterInviteRecordListRequest :
    BaseRequest<Any, ServiceCenterInviteRecordListResponse>() {
    override fun getCall(): Call<ServiceCenterInviteRecordListResponse> {
        return mAPI.getServiceCenterInviteRecordList(requestBody)
    }

    /**
     * Both paging values are non-null Ints, so the caller must give each one.
     */
    data class Param(
        var pageNo: Int,
        var pageSize: Int
    )
}
