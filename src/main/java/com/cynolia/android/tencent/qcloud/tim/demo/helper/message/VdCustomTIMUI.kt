package com.cynolia.android.tencent.qcloud.tim.demo.helper.message

import com.cynolia.android.tencent.qcloud.tim.demo.helper.VdImCustomMessage
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

/**
 * Draws one kind of the app's custom messages into its frame in the chat.
 */
abstract class VdCustomTIMUI {

    /** Draws data (read from info's JSON) into parent, in the chat of layout. */
    abstract fun draw(layout: ChatLayout, parent: ICustomMessageViewGroup, data: VdImCustomMessage, info: MessageInfo)
}
