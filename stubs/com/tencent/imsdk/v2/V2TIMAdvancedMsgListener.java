// Stand-in for the Tencent IM SDK's listener of incoming messages. Without the IM cloud no other user's message
// comes in, so the stand-in never calls it; the app's listeners stay registered as with the real SDK.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {

    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
