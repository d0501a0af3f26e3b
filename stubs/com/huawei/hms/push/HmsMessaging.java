// Stand-in for HMS's topic API: subscriptions are kept on the device and each call completes at once, successfully.
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;

import java.util.HashSet;
import java.util.Set;

/**
 * Unlike HMS, whose subscribe and unsubscribe tasks can fail when its push server can't be reached
 * or refuses, each call here only edits the local set.
 */
public class HmsMessaging {

    private static final String PREFS = "hms_push_stand_in";
    private static final String KEY_TOPICS = "topics";

    private final SharedPreferences prefs;

    private HmsMessaging(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public synchronized Task<Void> subscribe(String topic) {
        Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
        topics.add(topic);
        prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        return Task.success();
    }

    public synchronized Task<Void> unsubscribe(String topic) {
        Set<String> topics = new HashSet<>(prefs.getStringSet(KEY_TOPICS, new HashSet<>()));
        topics.remove(topic);
        prefs.edit().putStringSet(KEY_TOPICS, topics).apply();
        return Task.success();
    }
}
