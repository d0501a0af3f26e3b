/*
 * Holds a custom message's type tag and its content string.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.cynolia

data class ImCustomMessageType(
        var msgType: String,    //自定义消息类型
        var content: String    //消息内容
)
