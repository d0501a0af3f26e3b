// Stand-in for vivo push's notification message.
package com.vivo.push.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The public class also has content and skip fields, which this stub lacks.
 */
public class UPSNotificationMessage implements Serializable {

    private final long msgId;
    private final String title;
    private final HashMap<String, String> params;

    public UPSNotificationMessage(long msgId, String title, Map<String, String> params) {
        this.msgId = msgId;
        this.title = title;
        this.params = new HashMap<>(params);
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{msgId=" + msgId + ", title=" + title + ", params=" + params + "}";
    }
}
