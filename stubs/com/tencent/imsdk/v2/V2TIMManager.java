// Stand-in for the Tencent IM SDK's entry point (com.tencent.imsdk:imsdk, a native library that does not load on
// the JVM; its IM cloud is not there either). It keeps the SDK's state here: initialised or not, and who is logged
// in. Login takes any user id with a signature (no server checks the signature), logout ends it; the message,
// conversation and offline-push managers work for the logged-in user. Callbacks are answered at once, on the
// caller's thread.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.util.Log;

public class V2TIMManager {

    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    // the real SDK's codes of these errors
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final String TAG = "V2TIMManager";
    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMOfflinePushManager OFFLINE_PUSH_MANAGER = new V2TIMOfflinePushManager();

    private boolean initialized;
    private int sdkAppID;
    private int logLevel = V2TIMSDKConfig.V2TIM_LOG_INFO;
    private V2TIMSDKListener sdkListener;
    private String loginUser;
    private int loginStatus = V2TIM_STATUS_LOGOUT;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return MESSAGE_MANAGER;
    }

    public static V2TIMConversationManager getConversationManager() {
        return CONVERSATION_MANAGER;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return OFFLINE_PUSH_MANAGER;
    }

    /** Another call replaces the listener and the configuration, as the real SDK does. */
    public synchronized boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        if (context == null) return false;
        this.sdkAppID = sdkAppID;
        this.logLevel = config == null ? V2TIMSDKConfig.V2TIM_LOG_INFO : config.getLogLevel();
        this.sdkListener = listener;
        this.initialized = true;
        log("initSDK " + sdkAppID);
        return true;
    }

    /**
     * Logs userID in. Before initSDK, or without a user id or a signature, the callback gets the SDK's error; a
     * login as another user ends the previous one first.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        V2TIMSDKListener listener;
        synchronized (this) {
            if (!initialized) {
                callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not init");
                return;
            }
            if (userID == null || userID.isEmpty() || userSig == null || userSig.isEmpty()) {
                callback.onError(ERR_INVALID_PARAMETERS, "userID or userSig is empty");
                return;
            }
            if (loginStatus == V2TIM_STATUS_LOGINED && !userID.equals(loginUser)) {
                MESSAGE_MANAGER.clear();
                CONVERSATION_MANAGER.clear();
            }
            loginUser = userID;
            loginStatus = V2TIM_STATUS_LOGINED;
            listener = sdkListener;
            log("login " + userID);
        }
        if (listener != null) listener.onConnectSuccess();
        callback.onSuccess();
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            if (!initialized) {
                if (callback != null) callback.onError(ERR_SDK_NOT_INITIALIZED, "sdk not init");
                return;
            }
            log("logout " + loginUser);
            loginUser = null;
            loginStatus = V2TIM_STATUS_LOGOUT;
            MESSAGE_MANAGER.clear();
            CONVERSATION_MANAGER.clear();
        }
        if (callback != null) callback.onSuccess();
    }

    /** The logged-in user id, or null. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public synchronized int getLoginStatus() {
        return loginStatus;
    }

    void log(String message) {
        if (logLevel != V2TIMSDKConfig.V2TIM_LOG_NONE && logLevel <= V2TIMSDKConfig.V2TIM_LOG_INFO) {
            Log.i(TAG, message);
        }
    }
}
