// Stand-in for HMS's push service: the app's subclass (listed in the manifest for ACTION_MESSAGING_EVENT) gets new tokens and data messages as intents, handed to onNewToken and onMessageReceived.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * An intent with action {@link #ACTION_MESSAGING_EVENT} carries either {@link #EXTRA_TOKEN} (a
 * new token) or {@link #EXTRA_MESSAGE}, a Bundle with the message's data.
 */
public class HmsMessageService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.hasExtra(EXTRA_TOKEN)) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                Bundle data = intent.getBundleExtra(EXTRA_MESSAGE);
                if (data != null) onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
