// Stand-in for JPush's callback service: the app's subclass (listed in the manifest for ACTION_SERVICE_MESSAGE) gets registration, alias and notification events as intents, and each is handed to the matching method.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.io.Serializable;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * An intent with action {@link #ACTION_SERVICE_MESSAGE} carries {@link #EXTRA_EVENT}, one of the
 * EVENT_ values, with {@link #EXTRA_REG_ID} (register) or {@link #EXTRA_MESSAGE}: a
 * {@link JPushMessage} (alias, tag) or a {@link NotificationMessage} (arrived, opened).
 */
public abstract class JPushMessageService extends Service {

    public static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EVENT_REGISTER = "register";
    public static final String EVENT_ALIAS = "alias";
    public static final String EVENT_TAG = "tag";
    public static final String EVENT_ARRIVED = "notify_arrived";
    public static final String EVENT_OPENED = "notify_opened";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) dispatch(intent);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void dispatch(Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (EVENT_REGISTER.equals(event)) {
            onRegister(this, intent.getStringExtra(EXTRA_REG_ID));
        } else if (EVENT_ALIAS.equals(event)) {
            onAliasOperatorResult(this, (JPushMessage) message);
        } else if (EVENT_TAG.equals(event)) {
            onTagOperatorResult(this, (JPushMessage) message);
        } else if (EVENT_ARRIVED.equals(event)) {
            onNotifyMessageArrived(this, (NotificationMessage) message);
        } else if (EVENT_OPENED.equals(event)) {
            onNotifyMessageOpened(this, (NotificationMessage) message);
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
