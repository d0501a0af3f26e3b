package com.cynolia.android.net.response;

/**
 * 消息类型
 */

public class MessageTypeBean {
}
