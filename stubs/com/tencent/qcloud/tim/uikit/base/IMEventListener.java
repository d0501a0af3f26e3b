// Stand-in for TUIKit's listener of IM events, which TUIKit forwards from the IM SDK to every listener added with
// TUIKit.addIMEventListener.
package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public abstract class IMEventListener {

    /** Another device logged in as the same user. */
    public void onForceOffline() {
    }

    /** The login signature expired: log in again with a new one. */
    public void onUserSigExpired() {
    }

    public void onNewMessage(V2TIMMessage msg) {
    }

    /** Conversations were added or changed (a new last message, an unread count). */
    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }
}
