/*
 * Builds the call that sends a Param with a nullable status to mAPI.changeTenderHomeDialogState
 * and expects only a BaseResponse back.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 更改弹窗状态：已点击
 */
class TenderHomeDialogChangeRequest : BaseRequest<TenderHomeDialogChangeRequest.Param, BaseResponse>() {
    data class Param(var status: Int?)

    override fun getCall(): Call<BaseResponse> {
        return mAPI.changeTenderHomeDialogState(requestBody)
    }


}
