// Stand-in for vivo push's client API: turning push on registers this device (an id kept on the device), answers the listener and reports the id to the app's OpenClientPushMessageReceiver; topic calls keep the topics.
package com.vivo.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class PushClient {

    private static final String TAG = "PushClient";
    private static final String PREFS = "vivo_push_stand_in";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_TOPICS = "topics";
    /** Answered by turnOnPush before initialize. */
    private static final int STATE_NOT_INITIALIZED = 101;

    private static PushClient instance;

    private final Context context;
    private final SharedPreferences prefs;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context);
        return instance;
    }

    public void initialize() {
        initialized = true;
    }

    /** Reports 0 (success) to the listener, then the registration id to the app's receiver. */
    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        String regId = prefs.getString(KEY_REG_ID, "");
        if (regId.isEmpty()) {
            regId = UUID.randomUUID().toString().replace("-", "").substring(0, 23);
            prefs.edit().putString(KEY_REG_ID, regId).apply();
        }
        listener.onStateChanged(0);
        deliver(new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_EVENT, OpenClientPushMessageReceiver.EVENT_REG_ID)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId));
    }

    /** The registration id, or "" before push was turned on. */
    public String getRegId() {
        return prefs.getString(KEY_REG_ID, "");
    }

    public void setTopic(String topic, IPushActionListener listener) {
        updateTopics(topic, true);
        listener.onStateChanged(0);
    }

    public void delTopic(String topic, IPushActionListener listener) {
        updateTopics(topic, false);
        listener.onStateChanged(0);
    }

    private synchronized void updateTopics(String topic, boolean add) {
        Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
        if (add) topics.add(topic); else topics.remove(topic);
        prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
    }

    /** Sends the intent to each of the app's receivers that the manifest lists for its action. */
    private void deliver(Intent intent) {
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
