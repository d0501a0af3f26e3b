package com.cynolia.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.cynolia.android.base.BaseApp
import com.cynolia.android.stat.StatMap

/**
 * The statistics heartbeat that the splash screen starts: while it runs, the buffered page and action
 * statistics go to the backend once per StatInfo interval. Starting it again restarts the schedule (it
 * never runs twice); what is left when it stops is sent then.
 */
class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        BaseApp.getStat().statTrigger()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        StatMap.uploadStat()
        super.onDestroy()
    }
}
