// Stand-in for JPush's result of an alias or tag operation, as handed to JPushMessageService.
package cn.jpush.android.api;

import java.io.Serializable;

public class JPushMessage implements Serializable {

    private final String alias;
    private final int sequence;
    private final int errorCode;

    public JPushMessage(String alias, int sequence, int errorCode) {
        this.alias = alias;
        this.sequence = sequence;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + ", sequence=" + sequence + ", errorCode=" + errorCode + "}";
    }
}
