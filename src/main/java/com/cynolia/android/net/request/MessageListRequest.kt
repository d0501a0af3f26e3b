/*
 * Builds the message-list call: getCall sends the inherited requestBody to mAPI.getMessageList,
 * and Param holds the type and paging fields.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.MsgListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 消息列表
 */
class MessageListRequest : BaseRequest<Any, MsgListResponse>() {

    override fun getCall(): Call<MsgListResponse> {
        return mAPI.getMessageList(requestBody)
    }

    /**
     * Defaults are messageType -1, pageNo 1 and pageSize 20.
     */
    data class Param(
        var messageType: Int = -1,
        var pageNo: Int = 1,
        var pageSize:Int = 20
    )
}
