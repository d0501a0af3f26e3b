package com.cynolia.android.net.response

/**
 * One page of messages of a type, with the unread count of that type.
 */
data class MsgListData(
    var messageNoReadTotal: Int = 0,
    var messageList: ArrayList<Message> = arrayListOf(),
    var hasNextPage: Boolean = false
)
