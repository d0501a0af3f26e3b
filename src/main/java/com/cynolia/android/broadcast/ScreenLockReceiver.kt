package com.cynolia.android.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cynolia.android.base.BaseApp

/**
 * Marks when the screen went off and when the user unlocked it again (BaseApp registers it for both), so
 * that the time spent locked can be taken out of page-stay statistics (BaseApp.getLockTime).
 */
class ScreenLockReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            Intent.ACTION_SCREEN_OFF -> {
                BaseApp.setApp_Leave_Time(System.currentTimeMillis())
                BaseApp.setApp_Leave_Back_Time(0)
            }
            // An unlock with no screen-off mark before it (the mark was already used) changes nothing.
            Intent.ACTION_USER_PRESENT -> if (BaseApp.getApp_Leave_Time() > 0) {
                BaseApp.setApp_Leave_Back_Time(System.currentTimeMillis())
            }
        }
    }
}
