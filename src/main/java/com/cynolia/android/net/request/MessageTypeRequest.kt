/*
 * Loads the list of message types; getCall forwards the inherited requestBody to
 * mAPI.getMessageTypeList and returns the Retrofit Call unexecuted.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.MsgTypeListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 全部消息（消息类型）列表
 */
class MessageTypeRequest : BaseRequest<Any, MsgTypeListResponse>() {

    override fun getCall(): Call<MsgTypeListResponse> {
        return mAPI.getMessageTypeList(requestBody)
    }
}
