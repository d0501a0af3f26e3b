// Stand-in for vivo push's token API: registerToken keeps the app ids and this device's token and answers the callback with it.
package com.vivo.push.ups;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class VUpsManager {

    private static final String PREFS = "vivo_push_stand_in";
    private static final String KEY_TOKEN = "ups_token";
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerToken(Context context, String appId, String appKey, String appSecret,
                                           UPSRegisterCallback callback) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("app_id", appId).putString("app_key", appKey).putString(KEY_TOKEN, token).apply();
        // Always code 0 with a locally made token, unlike the real SDK, whose service may refuse.
        callback.onResult(new TokenResult(0, token));
    }
}
