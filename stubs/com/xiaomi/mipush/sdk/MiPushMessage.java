// Stand-in for Xiaomi push's message (notification or pass-through).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The real class also carries content, a description and a pass-through flag, absent here.
 */
public class MiPushMessage implements Serializable {

    private final String messageId;
    private final String title;
    private final HashMap<String, String> extra;

    public MiPushMessage(String messageId, String title, Map<String, String> extra) {
        this.messageId = messageId;
        this.title = title;
        this.extra = new HashMap<>(extra);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{messageId=" + messageId + ", title=" + title + ", extra=" + extra + "}";
    }
}
