/*
 * Fetches the service-center invite code through mAPI. It has no Param type and sends only the
 * inherited request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ServiceCenterInviteCodeResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class ServiceCenterInviteCodeRequest : BaseRequest<Any, ServiceCenterInviteCodeResponse>() {
    override fun getCall(): Call<ServiceCenterInviteCodeResponse> {
        return mAPI.getServiceCenterInviteCode(requestBody)
    }
}
