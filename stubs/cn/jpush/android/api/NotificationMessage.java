// Stand-in for JPush's notification message, as handed to JPushMessageService.
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    public String msgId;
    public String notificationTitle;
    /** The message's extras as a JSON object string. */
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId=" + msgId + ", notificationTitle=" + notificationTitle
                + ", notificationExtras=" + notificationExtras + "}";
    }
}
