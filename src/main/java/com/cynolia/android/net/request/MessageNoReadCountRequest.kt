/*
 * Asks for the unread-message count; getCall passes the inherited requestBody unchanged to
 * mAPI.requestMessageNoReadCount and returns the Call without running it.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 请求消息未读数量
 */
class MessageNoReadCountRequest : BaseRequest<Any, MsgNoReadCountResponse>() {
    override fun getCall(): Call<MsgNoReadCountResponse> {
        return mAPI.requestMessageNoReadCount(requestBody)
    }

}
