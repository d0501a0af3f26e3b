package com.cynolia.android.net.response

data class MsgNoReadCountData(
    var noReadCount: Int? //未读消息数
)
