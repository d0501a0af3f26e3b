// Stand-in for Xiaomi push's callback receiver: the app's subclass (listed in the manifest for the actions below) gets command results and messages as broadcasts, each handed to the matching method.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * A broadcast carries {@link #EXTRA_EVENT}, one of the EVENT_ values, and {@link #EXTRA_MESSAGE}:
 * a {@link MiPushCommandMessage} (command) or a {@link MiPushMessage} (the others). Command
 * results, pass-through messages and clicks come with {@link #ACTION_RECEIVE_MESSAGE}, arrivals
 * with {@link #ACTION_MESSAGE_ARRIVED}.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_MESSAGE_ARRIVED = "com.xiaomi.mipush.MESSAGE_ARRIVED";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_MESSAGE = "message";
    public static final String EVENT_COMMAND = "command";
    public static final String EVENT_PASS_THROUGH = "pass_through";
    public static final String EVENT_ARRIVED = "arrived";
    public static final String EVENT_CLICKED = "clicked";

    @Override
    public void onReceive(Context context, Intent intent) {
        String event = intent.getStringExtra(EXTRA_EVENT);
        Serializable message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (EVENT_COMMAND.equals(event)) {
            MiPushCommandMessage command = (MiPushCommandMessage) message;
            if (command != null && MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            onCommandResult(context, command);
        } else if (EVENT_PASS_THROUGH.equals(event)) {
            onReceivePassThroughMessage(context, (MiPushMessage) message);
        } else if (EVENT_ARRIVED.equals(event)) {
            onNotificationMessageArrived(context, (MiPushMessage) message);
        } else if (EVENT_CLICKED.equals(event)) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
