// Stand-in for TUIKit's entry point: it starts the IM SDK with the app's configuration, logs in and out through it,
// and forwards the SDK's events (offline, signature expired, new message, changed conversations) to the app's
// IMEventListeners.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

public class TUIKit {

    private static final String TAG = "TUIKit";
    private static final String MODULE = "TUIKit";

    private static Context sAppContext;
    private static TUIKitConfigs sConfigs = TUIKitConfigs.getConfigs();
    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();
    private static boolean sListenersAdded;

    /** Starts the IM SDK for the app sdkAppID. A null context (no application yet) leaves TUIKit as it is. */
    public static void init(Context context, int sdkAppID, TUIKitConfigs configs) {
        if (context == null) {
            TUIKitLog.e(TAG, "init without a context");
            return;
        }
        sAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (configs != null) sConfigs = configs;
        // This stub forwards only being kicked offline and an expired signature to the
        // IMEventListeners. The library's TUIKit also tells its listeners when the connection
        // succeeds or fails, and this stub's IMEventListener has no methods for those events.
        V2TIMManager.getInstance().initSDK(sAppContext, sdkAppID, sConfigs.getSdkConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (IMEventListener listener : listeners()) listener.onForceOffline();
            }

            @Override
            public void onUserSigExpired() {
                for (IMEventListener listener : listeners()) listener.onUserSigExpired();
            }
        });
        synchronized (TUIKit.class) {
            if (sListenersAdded) return;
            sListenersAdded = true;
        }
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                for (IMEventListener listener : listeners()) listener.onNewMessage(msg);
            }
        });
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                for (IMEventListener listener : listeners()) listener.onRefreshConversation(conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                for (IMEventListener listener : listeners()) listener.onRefreshConversation(conversationList);
            }
        });
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError(MODULE, code, desc);
            }
        });
    }

    public static void addIMEventListener(IMEventListener listener) {
        synchronized (sIMEventListeners) {
            if (listener != null && !sIMEventListeners.contains(listener)) sIMEventListeners.add(listener);
        }
    }

    public static void removeIMEventListener(IMEventListener listener) {
        synchronized (sIMEventListeners) {
            sIMEventListeners.remove(listener);
        }
    }

    /** The application context given to init; null before. */
    public static Context getAppContext() {
        return sAppContext;
    }

    private static List<IMEventListener> listeners() {
        synchronized (sIMEventListeners) {
            return new ArrayList<>(sIMEventListeners);
        }
    }
}
