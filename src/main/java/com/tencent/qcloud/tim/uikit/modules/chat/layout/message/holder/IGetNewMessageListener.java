/*
 * Callback interface whose one method, getNewMessage, takes no arguments and returns nothing.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

public interface IGetNewMessageListener {
    void getNewMessage();
}
