// Stand-in for the Tencent IM SDK's messages: it makes text and custom messages, and sends a message of the
// logged-in user to another user by handing it straight back as delivered (the IM cloud is not there). The one-to-one
// history of the sent messages is kept in this process.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class V2TIMMessageManager {

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<>();
    private final Map<String, List<V2TIMMessage>> history = new HashMap<>();

    V2TIMMessageManager() {
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage message = new V2TIMMessage();
        message.textElem = new V2TIMTextElem(text);
        return message;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage message = new V2TIMMessage();
        message.customElem = new V2TIMCustomElem(data);
        return message;
    }

    public synchronized void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Sends message to the user receiver (groups are not part of the stand-in). With nobody logged in, no receiver
     * or a group, the callback gets an error and the message is marked failed; otherwise the message is delivered:
     * it gets its id, its receiver and the sent status, joins the history and the conversation with receiver, and
     * comes back to the callback. Returns the message id (null on error).
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMManager manager = V2TIMManager.getInstance();
        String error = null;
        int code = 0;
        if (message == null) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            error = "no message";
        } else if (manager.getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            code = V2TIMManager.ERR_SDK_NOT_LOGGED_IN;
            error = "not logged in";
        } else if (groupID != null && !groupID.isEmpty()) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            error = "groups are not supported";
        } else if (receiver == null || receiver.isEmpty()) {
            code = V2TIMManager.ERR_INVALID_PARAMETERS;
            error = "no receiver";
        }
        if (error != null) {
            if (message != null) message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
            manager.log("send failed: " + error);
            if (callback != null) callback.onError(code, error);
            return null;
        }
        message.msgID = UUID.randomUUID().toString();
        message.userID = receiver;
        message.self = true;
        message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
        synchronized (this) {
            List<V2TIMMessage> messages = history.get(receiver);
            if (messages == null) {
                messages = new ArrayList<>();
                history.put(receiver, messages);
            }
            messages.add(message);
        }
        V2TIMManager.getConversationManager().onMessageSent(receiver, message);
        if (callback != null) {
            callback.onProgress(100);
            callback.onSuccess(message);
        }
        return message.msgID;
    }

    /**
     * Up to count messages with userID, newest first, older than lastMsg (all when lastMsg is null).
     */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        if (V2TIMManager.getInstance().getLoginStatus() != V2TIMManager.V2TIM_STATUS_LOGINED) {
            callback.onError(V2TIMManager.ERR_SDK_NOT_LOGGED_IN, "not logged in");
            return;
        }
        List<V2TIMMessage> result = new ArrayList<>();
        synchronized (this) {
            List<V2TIMMessage> messages = history.get(userID);
            if (messages != null) {
                int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
                if (end < 0) end = messages.size();
                for (int i = end - 1; i >= 0 && result.size() < count; i--) {
                    result.add(messages.get(i));
                }
            }
        }
        callback.onSuccess(result);
    }

    /** The history belongs to the user who is logged in: another login starts with none. */
    synchronized void clear() {
        history.clear();
    }
}
