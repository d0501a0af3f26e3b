package com.cynolia.android.service

import com.cynolia.android.net.request.MessageNoReadCountRequest
import com.cynolia.android.net.response.MsgNoReadCountResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.util.im.ImUtil

/**
 * Fetches the two unread counts the Flutter pages show: messages (from the backend) and customer-service
 * chat (from IM).
 */
class AppUnReadMessageService {

    interface OnNumCallback {
        /**
         * Both counts as decimal text; a count that couldn't be had is "0".
         */
        fun callBack(unMessageNum: String, unChatNum: String)
    }

    /**
     * Asks the backend for the message count, then IM for the chat count, and answers once with both.
     */
    fun getNoReadCount(callback: OnNumCallback) {
        MessageNoReadCountRequest().requestAsync(Any(), object : BaseCallback<MsgNoReadCountResponse>(false) {
            private var messageCount = 0

            override fun onSuccess(response: MsgNoReadCountResponse?, userCore: UserCore?) {
                messageCount = response?.data?.noReadCount ?: 0
            }

            override fun onLoadEnd(isSuccess: Boolean?) {
                ImUtil.hasImMessage(object : ImUtil.ImUnReadMessageCallBack {
                    override fun callBack(unReadTotal: Int) {
                        callback.callBack(messageCount.toString(), unReadTotal.toString())
                    }
                })
            }
        })
    }
}
