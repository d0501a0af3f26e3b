// Stand-in for the WeWork API: registration, the installed check and sharing.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {

    boolean registerApp(String appId);

    boolean isWWAppInstalled();

    /** False when the message was not sent. */
    boolean sendMessage(BaseMessage message);
}
