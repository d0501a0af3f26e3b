// Stand-in for TUIKit's message as the chat list shows it: the IM message, its type (which decides the holder that
// draws it), send status and side, and the extra the holders read (a text message's text unless the sender put
// something else there). The maker added the message types of the customer-service cards (129 to 137; 134 is the
// system notice, the value the app's code sets) and getUrlParameter.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfo {

    public static final int MSG_TYPE_TEXT = 0;
    public static final int MSG_TYPE_CUSTOM = 128;
    // the maker's cards; a text message of their form is drawn as the card
    public static final int MSG_TYPE_PRODUCT = 129;
    public static final int MSG_TYPE_ORDER = 130;
    public static final int MSG_TYPE_SEARCH_CATEGORY = 131;
    public static final int MSG_TYPE_SEARCH_KEY = 132;
    public static final int MSG_TYPE_TOPICS = 133;
    public static final int MSG_TYPE_SYSTEM = 134;
    public static final int MSG_TYPE_QA = 135;
    public static final int MSG_TYPE_PRODUCT_NATIVE = 136;
    public static final int MSG_TYPE_OTHER_CHANNEL_AUDIO = 137;

    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCC = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;

    private V2TIMMessage timMessage;
    private int msgType = MSG_TYPE_TEXT;
    private int status = MSG_STATUS_SENDING;
    private boolean self = true;
    private boolean group;
    private Object extra;
    private int customInt;

    public V2TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(V2TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** Sent by the logged-in user (drawn on the right). */
    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** A mark of the app's own (the audio message: 1 once played). */
    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int customInt) {
        this.customInt = customInt;
    }

    /** The text of a text message; null for other messages. */
    public String getText() {
        return timMessage != null && timMessage.getTextElem() != null ? timMessage.getTextElem().getText() : null;
    }

    /**
     * The decoded value of the query parameter name of url (e.g. categoryName of "https://h/c-1.html?im_source=1&
     * categoryName=Pumps&categoryId=12" is "Pumps"); "" when url has no such parameter.
     */
    public static String getUrlParameter(String url, String name) {
        if (url == null || name == null) return "";
        int query = url.indexOf('?');
        if (query < 0) return "";
        int end = url.indexOf('#', query);
        String[] pairs = url.substring(query + 1, end < 0 ? url.length() : end).split("&");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(Uri.decode(key))) {
                return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }
}
