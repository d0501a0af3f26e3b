// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer.utils.OrientationUtils).
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Turns the activity with the device while a video plays: landscape when the device is held
 * sideways, portrait when upright. It stops following once the player leaves the window.
 */
public class OrientationUtils {

    private final Activity activity;
    private final OrientationEventListener listener;
    private boolean rotateWithSystem = true;
    private int requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Unlike the library's class, this stub only follows the device's sensor: it offers no calls
     * to switch orientation by a click or to go back to portrait.
     */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer videoPlayer) {
        this.activity = activity;
        this.listener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                follow(degrees);
            }
        };
        if (listener.canDetectOrientation()) {
            listener.enable();
        }
        videoPlayer.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener.canDetectOrientation()) {
                    listener.enable();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                listener.disable();
            }
        });
    }

    /** Whether the system's auto-rotate setting must be on for the activity to turn. */
    public boolean isRotateWithSystem() {
        return rotateWithSystem;
    }

    public void setRotateWithSystem(boolean rotateWithSystem) {
        this.rotateWithSystem = rotateWithSystem;
    }

    /** Stops following the device for good. */
    public void releaseListener() {
        listener.disable();
    }

    private void follow(int degrees) {
        if (degrees == OrientationEventListener.ORIENTATION_UNKNOWN || !GSYVideoManager.instance().isPlaying()) {
            return;
        }
        if (rotateWithSystem && Settings.System.getInt(activity.getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) != 1) {
            return;
        }
        int orientation;
        if (degrees >= 60 && degrees <= 120) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees >= 240 && degrees <= 300) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else if (degrees <= 30 || degrees >= 330) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return;
        }
        if (orientation != requested) {
            requested = orientation;
            activity.setRequestedOrientation(orientation);
        }
    }
}
