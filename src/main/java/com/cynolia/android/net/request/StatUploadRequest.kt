/*
 * Uploads an array of StatParam records in one call to mAPI.requestTrackEventData and expects only
 * a BaseResponse back.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.stat.bean.StatParam
import retrofit2.Call

class StatUploadRequest : BaseRequest<Array<StatParam>, BaseResponse>() {


    override fun getCall(): Call<BaseResponse> {
        return mAPI.requestTrackEventData(requestBody)
    }



}
