/*
 * Marks a message as read when its detail is opened; the request is typed on Param, and getCall
 * sends requestBody to mAPI.requestReadMessageType.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 查看详情，设置为已读状态
 */
class MessageReadTypeRequest : BaseRequest<MessageReadTypeRequest.Param, BaseResponse>() {

    /**
     * Both fields are nullable and default to null; nothing here checks that they are set.
     */
    data class Param(
        var messageType: Int? = null,
        var messageId: Int? = null
    )


    override fun getCall(): Call<BaseResponse> {
        return mAPI.requestReadMessageType(requestBody)
    }
}
