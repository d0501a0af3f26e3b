// Stand-in for the WeWork API's message to share: the sending app and the message's title and description.
package com.tencent.wework.api.model;

public abstract class BaseMessage {

    public String appId;
    public String agentId;
    public String appPkg;
    public String appName;
    public String title;
    public String description;
}
