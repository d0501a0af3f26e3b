// Stand-in for the WeWork API's image message.
package com.tencent.wework.api.model;

public class WWMediaImage extends BaseMessage {
}
