package com.solledex.util

import android.os.SystemClock

/**
 * Guards against taps that come too fast one after another (a double tap that would open a page or send a
 * request twice), and against a single back press quitting the app.
 */
object ClickUtil {
    /** Taps closer together than this count as one. */
    private const val FAST_INTERVAL = 500L

    /** A view's taps closer together than this count as one (a save that takes a request's time). */
    private const val SLOW_INTERVAL = 1500L

    /** A second back press within this time quits. */
    private const val QUIT_INTERVAL = 2000L

    private var lastClickTime = 0L
    private var lastSlowClickTime = 0L
    private var lastSlowClickId = 0
    private var lastBackTime = 0L

    private fun now() = SystemClock.elapsedRealtime()

    /**
     * True when this tap comes less than half a second after the last tap that got through; the caller then
     * drops it. Any tap anywhere counts.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val time = now()
        if (lastClickTime != 0L && time - lastClickTime in 0 until FAST_INTERVAL) return true
        lastClickTime = time
        return false
    }

    /** The same check as isFastDoubleClick(), read as a property. */
    val isFastDoubleClick: Boolean
        @JvmName("fastDoubleClick") get() = isFastDoubleClick()

    /**
     * True when the view with this id was tapped less than 1.5 s ago by a tap that got through; a tap on
     * another view always gets through.
     */
    @JvmStatic
    fun isSlowDoubleClick(viewId: Int): Boolean {
        val time = now()
        if (viewId == lastSlowClickId && lastSlowClickTime != 0L && time - lastSlowClickTime in 0 until SLOW_INTERVAL) {
            return true
        }
        lastSlowClickId = viewId
        lastSlowClickTime = time
        return false
    }

    /** False on the first back press (the caller asks for a second one); true on a second within 2 s. */
    @JvmStatic
    fun clickToQuitApp(): Boolean {
        val time = now()
        if (lastBackTime != 0L && time - lastBackTime in 0 until QUIT_INTERVAL) {
            lastBackTime = 0L
            return true
        }
        lastBackTime = time
        return false
    }
}
