// Stand-in for TUIKit's content of an IM offline push (the "entity" of the push's "ext" JSON): which chat the
// notification opens.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

public class OfflineMessageBean {

    /** The notification opens the chat with the sender. */
    public static final int REDIRECT_ACTION_CHAT = 1;

    public int chatType = V2TIMConversation.V2TIM_C2C;
    public int action = REDIRECT_ACTION_CHAT;
    public String sender = "";
}
