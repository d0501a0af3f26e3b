// Stand-in for the WeWork API's web link message.
package com.tencent.wework.api.model;

public class WWMediaLink extends BaseMessage {

    public String webpageUrl;
    public String thumbUrl;
}
