// Stand-in for JPush's client API: init registers this device (an id kept on the device) and reports it to the app's JPushMessageService; alias calls keep the alias and report the result there.
package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.service.JPushMessageService;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REG_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Registration completes after this call returns, as with the real service: the id is
     * reported to the app's JPushMessageService.onRegister, and getRegistrationID returns it from
     * then on. Nothing happens while collection is not authorised (JCollectionAuth).
     */
    public static void init(final Context context) {
        if (!JCollectionAuth.isAuth()) {
            Log.w(TAG, "init skipped: collection is not authorised");
            return;
        }
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            SharedPreferences prefs = prefs(app);
            String regId = prefs.getString(KEY_REG_ID, "");
            if (regId.isEmpty()) {
                regId = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
                prefs.edit().putString(KEY_REG_ID, regId).apply();
            }
            if (debugMode) Log.d(TAG, "registered: " + regId);
            Intent intent = new Intent(JPushMessageService.ACTION_SERVICE_MESSAGE)
                    .putExtra(JPushMessageService.EXTRA_EVENT, JPushMessageService.EVENT_REGISTER)
                    .putExtra(JPushMessageService.EXTRA_REG_ID, regId);
            deliver(app, intent);
        });
    }

    /** The registration id, or "" before the first registration has completed. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REG_ID, "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        deliverAliasResult(context, sequence, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        deliverAliasResult(context, sequence, null);
    }

    private static void deliverAliasResult(Context context, int sequence, String alias) {
        Serializable message = new JPushMessage(alias, sequence, 0);
        deliver(context.getApplicationContext(), new Intent(JPushMessageService.ACTION_SERVICE_MESSAGE)
                .putExtra(JPushMessageService.EXTRA_EVENT, JPushMessageService.EVENT_ALIAS)
                .putExtra(JPushMessageService.EXTRA_MESSAGE, message));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Starts each of the app's services that the manifest lists for the intent's action. */
    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "no service in the manifest for " + intent.getAction());
            return;
        }
        for (ResolveInfo info : services) {
            Intent explicit = new Intent(intent).setComponent(
                    new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            try {
                context.startService(explicit);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot start " + info.serviceInfo.name, e);
            }
        }
    }
}
