// Stand-in for Xiaomi push's client API: registerPush keeps the app ids and this device's registration id and reports the result to the app's PushMessageReceiver; topic calls keep the topics and report their result the same way.
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    private static final String TAG = "MiPushClient";
    private static final String PREFS = "mipush_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_TOPICS = "topics";

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString(KEY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "");
        }
        prefs.edit().putString("app_id", appId).putString("app_key", appKey).putString(KEY_REG_ID, regId).apply();
        // Reports at once with a locally made id, whereas the real SDK gets the id from Xiaomi's
        // servers later and can fail.
        sendCommandResult(context, COMMAND_REGISTER, regId);
    }

    public static void subscribe(Context context, String topic, String category) {
        updateTopics(context, topic, true);
        sendCommandResult(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        updateTopics(context, topic, false);
        sendCommandResult(context, COMMAND_UNSUBSCRIBE_TOPIC, topic);
    }

    private static synchronized void updateTopics(Context context, String topic, boolean add) {
        SharedPreferences prefs = prefs(context);
        Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
        if (add) topics.add(topic); else topics.remove(topic);
        prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
    }

    private static void sendCommandResult(Context context, String command, String argument) {
        // The result code is always 0 here, for topic calls too, while the real SDK reports
        // failures with non-zero codes.
        Serializable message = new MiPushCommandMessage(command, 0L, Collections.singletonList(argument));
        deliver(context.getApplicationContext(), new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_EVENT, PushMessageReceiver.EVENT_COMMAND)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Sends the intent to each of the app's receivers that the manifest lists for its action. */
    private static void deliver(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            Log.w(TAG, "no receiver in the manifest for " + intent.getAction());
            return;
        }
        for (ResolveInfo info : receivers) {
            context.sendBroadcast(new Intent(intent).setComponent(
                    new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
        }
    }
}
