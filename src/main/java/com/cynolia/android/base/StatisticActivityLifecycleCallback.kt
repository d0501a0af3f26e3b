package com.cynolia.android.base

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.baidu.mobstat.StatService
import com.solledex.util.SP
import java.lang.ref.WeakReference

/**
 * Registered by BaseApp for every activity:
 * - page statistics for the native screens (Baidu mobile statistics, once the user has agreed to the
 *   privacy protocol, when the SDK is set up);
 * - the in-app notices (LocalNotificationManager): showView puts a notice over the top of the screen the
 *   user is looking at, hideView takes it away.
 */
class StatisticActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    /**
     * The activity in the foreground; empty while none is.
     */
    private var resumed: WeakReference<Activity>? = null

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        if (statAllowed()) StatService.onResume(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
        if (statAllowed()) StatService.onPause(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    /**
     * Shows the notice at the top of the foreground screen, full width, over its content; nothing happens
     * while the app is in the background. type tells a message notice from a download notice
     * (notification.MESSAGE_TYPE, DOWNLOAD_TYPE); both show the same way. A notice still showing elsewhere
     * moves here.
     */
    fun showView(view: View?, type: Int) {
        view ?: return
        val activity = resumed?.get() ?: return
        val decor = activity.window?.decorView as? ViewGroup ?: return
        if (view.parent === decor) return
        (view.parent as? ViewGroup)?.removeView(view)
        decor.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
    }

    /**
     * Takes the notice off the screen it is on.
     */
    fun hideView(view: View?) {
        (view?.parent as? ViewGroup)?.removeView(view)
    }

    /**
     * The statistics SDK is set up only after the privacy protocol is agreed to (BaseApp, SplashActivity).
     */
    private fun statAllowed() = SP.getBoolean("IF_AGREE_PROTOCOL", false)
}
