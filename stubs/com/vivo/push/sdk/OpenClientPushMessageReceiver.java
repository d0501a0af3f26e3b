// Stand-in for vivo push's callback receiver: the app's subclass (listed in the manifest for ACTION_RECEIVE) gets the registration id, notification clicks and pass-through messages as broadcasts, each handed to the matching method.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

/**
 * A broadcast with action {@link #ACTION_RECEIVE} carries {@link #EXTRA_EVENT}, one of the EVENT_
 * values, with {@link #EXTRA_REG_ID} (reg id) or {@link #EXTRA_MESSAGE}: a
 * {@link UPSNotificationMessage} (clicked) or an {@link UnvarnishedMessage} (transmission).
 */
public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_REG_ID = "reg_id";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EVENT_REG_ID = "reg_id";
    public static final String EVENT_CLICKED = "notification_clicked";
    public static final String EVENT_TRANSMISSION = "transmission";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_REG_ID.equals(event)) {
            onReceiveRegId(context, intent.getStringExtra(EXTRA_REG_ID));
        } else if (EVENT_CLICKED.equals(event)) {
            onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        } else if (EVENT_TRANSMISSION.equals(event)) {
            onTransmissionMessage(context, (UnvarnishedMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
