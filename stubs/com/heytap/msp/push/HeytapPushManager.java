// Stand-in for OPPO (HeyTap) push's client API: register keeps the app key and this device's registration id and reports the id to the app's callback.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

    private static final String PREFS = "heytap_push_stand_in";
    private static final String KEY_REG_ID = "register_id";

    private static boolean needLog;
    private static boolean notificationPermissionRequested;

    public static void init(Context context, boolean needLog) {
        HeytapPushManager.needLog = needLog;
    }

    /** The stand-in's push service is always there. */
    public static boolean isSupportPush(Context context) {
        return true;
    }

    /** Reports code 0 (success) and the registration id to the callback. */
    public static synchronized void register(Context context, String appKey, String appSecret,
                                             ICallBackResultService callback) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = "OPPO_" + UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("app_key", appKey).putString(KEY_REG_ID, regId).apply();
        if (callback != null) callback.onRegister(0, regId);
    }

    /** No system dialog here: the request is only noted. */
    public static void requestNotificationPermission() {
        notificationPermissionRequested = true;
    }
}
