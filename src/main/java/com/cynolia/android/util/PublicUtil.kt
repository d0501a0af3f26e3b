package com.cynolia.android.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import com.blankj.utilcode.util.BarUtils

/**
 * Small checks shared by the screens: repeated taps, installed apps and the navigation bar.
 */
object PublicUtil {

    /**
     * Taps closer together than this, in milliseconds, count as one.
     */
    private const val MIN_CLICK_INTERVAL = 500L

    /**
     * Time of the last tap that was let through; 0 before any.
     */
    private var lastClickTime = 0L

    /**
     * True for a tap that comes less than 500 ms after the last tap let through, which the caller then
     * drops. Dropped taps don't restart the interval, so steady tapping gets one through every 500 ms.
     */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    /**
     * True when an installed app answers Alipay's "alipays://" links.
     */
    @JvmStatic
    fun checkAliPayInstalled(context: Context?): Boolean {
        context ?: return false
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"))
        return intent.resolveActivity(context.packageManager) != null
    }

    /**
     * True when the activity's window shows a navigation bar.
     */
    @JvmStatic
    fun checkDeviceHasNavigationBar(activity: Activity?): Boolean {
        activity ?: return false
        return BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(activity)
    }

    /**
     * The navigation bar's height in pixels (0 where the system has none).
     */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity?): Int {
        activity ?: return 0
        return BarUtils.getNavBarHeight()
    }
}
