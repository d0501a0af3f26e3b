// Stand-in for the Tencent IM SDK's conversation list: one conversation per user the logged-in user has written
// to, in this process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {

    static final String C2C_PREFIX = "c2c_";

    private final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    private final List<V2TIMConversationListener> listeners = new ArrayList<>();

    V2TIMConversationManager() {
    }

    public synchronized void setConversationListener(V2TIMConversationListener listener) {
        listeners.clear();
        if (listener != null) listeners.add(listener);
    }

    /** The conversation with the id "c2c_" + user id; an error when there is none or nobody is logged in. */
    public void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        V2TIMConversation conversation;
        synchronized (this) {
            conversation = conversationID == null ? null : conversations.get(conversationID);
        }
        if (conversation == null) {
            callback.onError(V2TIMManager.ERR_INVALID_PARAMETERS, "no conversation " + conversationID);
        } else {
            callback.onSuccess(conversation);
        }
    }

    /** A message of the logged-in user to userID went out: the conversation is made or gets it as last message. */
    void onMessageSent(String userID, V2TIMMessage message) {
        V2TIMConversation conversation;
        boolean isNew;
        List<V2TIMConversationListener> current;
        synchronized (this) {
            conversation = conversations.get(C2C_PREFIX + userID);
            isNew = conversation == null;
            if (isNew) {
                conversation = new V2TIMConversation(userID);
                conversations.put(conversation.getConversationID(), conversation);
            }
            conversation.lastMessage = message;
            current = new ArrayList<>(listeners);
        }
        List<V2TIMConversation> changed = Collections.singletonList(conversation);
        for (V2TIMConversationListener listener : current) {
            if (isNew) listener.onNewConversation(changed);
            else listener.onConversationChanged(changed);
        }
    }

    /** The conversations belong to the user who is logged in: another login starts with none. */
    synchronized void clear() {
        conversations.clear();
    }
}
