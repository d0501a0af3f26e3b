/*
 * Reports an app error to a separate endpoint: getCall builds the body from mParam with
 * RequestBodyUtils.get and sends it through monitorAPI, not mAPI.
 */
package com.cynolia.android.net.request

import android.os.Build
import com.blankj.utilcode.util.NetworkUtils
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 上报应用异常信息
 */
class MonitorAppRequest: BaseRequest<Any,BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return monitorAPI.uploadAppBug(RequestBodyUtils.get(mParam))
    }
    data class Param(var data:Data )
    /**
     * Defaults are read when a Data is built: deviceInfo from Build.MODEL and network from
     * NetworkUtils.getNetworkType() as text; time and version start empty.
     */
    data class Data(
                    var error: String?,
                    var stack: String?,
                     var deviceInfo: String = Build.MODEL,
                     var time: String = "",
                     var version: String = "",
                     var network: String = NetworkUtils.getNetworkType().toString()
    )


}
