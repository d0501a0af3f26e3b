// Stand-in for the Tencent IM SDK's listener of the connection and the login. The stand-in has no server that
// could kick the user offline or reject the signature, so only a successful connection is ever reported.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {

    public void onConnectSuccess() {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}
