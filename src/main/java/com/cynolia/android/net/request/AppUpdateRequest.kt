/*
 * Requests app update information: getCall sends the inherited requestBody to
 * mAPI.requestAppUpdate, and Param carries a nullable versionNo.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AppUpdateResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AppUpdateRequest : BaseRequest<AppUpdateRequest.Param, AppUpdateResponse>() {
    override fun getCall(): Call<AppUpdateResponse> {
        return mAPI.requestAppUpdate(requestBody)
    }

    data class Param(
        var versionNo: String?
    )
}
