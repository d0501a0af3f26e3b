package com.cynolia.android.tencent.qcloud.tim.demo.utils

import android.os.SystemClock

/**
 * Keeps a tap repeated within a second from acting twice.
 */
object ClickUtils {
    private const val MIN_INTERVAL_MS = 1000L

    private var lastClickTime: Long? = null

    /** True for a tap less than a second after the last one that acted (this tap is then to be ignored). */
    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTime
        if (last != null && now - last < MIN_INTERVAL_MS) return true
        lastClickTime = now
        return false
    }

    /** Forgets the last tap, so that the first tap on a screen come back to always acts. */
    @JvmStatic
    @Synchronized
    fun clear() {
        lastClickTime = null
    }
}
