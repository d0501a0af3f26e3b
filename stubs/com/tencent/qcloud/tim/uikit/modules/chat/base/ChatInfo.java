// Stand-in for TUIKit's description of the chat to open: the other user (id, name, avatar), the conversation type,
// and the maker's addition VdChatData (the quick keywords and whether the user is blacklisted). Serializable: it goes
// to the chat fragment in its arguments.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.qcloud.tim.uikit.modules.chat.cynolia.VdChatData;

import java.io.Serializable;

public class ChatInfo implements Serializable {

    private String id;
    private String chatName;
    private int type = V2TIMConversation.V2TIM_C2C;
    private String avatarUrl;
    private VdChatData vdChatData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** The conversation type: V2TIMConversation.V2TIM_C2C (1) for a one-to-one chat. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public VdChatData getVdChatData() {
        return vdChatData;
    }

    public void setVdChatData(VdChatData vdChatData) {
        this.vdChatData = vdChatData;
    }

    @Override
    public String toString() {
        return "ChatInfo{id=" + id + ", chatName=" + chatName + ", type=" + type + "}";
    }
}
