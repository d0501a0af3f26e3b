/*
 * Builds the IM switch call; it declares no Param class, so getCall sends whatever mParam holds
 * through RequestBodyUtils.get into imAPI.getImSwitch.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImSwitchResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImSwitchRequest : BaseRequest<Any, ImSwitchResponse>() {

    override fun getCall(): Call<ImSwitchResponse> {
        return imAPI.getImSwitch(RequestBodyUtils.get(mParam))
    }
}
