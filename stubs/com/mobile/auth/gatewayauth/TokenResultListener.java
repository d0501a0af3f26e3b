// Stand-in for the one-click login SDK's result listener: each call gets a TokenRet as JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
