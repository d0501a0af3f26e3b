/*
 * Tracks which activity of the application is in the foreground, using lifecycle callbacks
 * registered once when the listener is built. The download engine gets that activity as its UI
 * handler only when it implements IUIDownHandler. The activity is held weakly, so holding it does
 * not keep it from being collected after it closes.
 */
package com.cynolia.android.ui.goods.download

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cynolia.net.download.listener.IDownloadListener
import com.cynolia.net.download.listener.IUIDownHandler
import java.lang.ref.WeakReference

/**
 * Gives the download engine the screen that shows downloads: the resumed activity, when it is one
 * (MyDownloadActivity). It follows the activities of the application of [context].
 */
class DLDownloadListener(context: Context) : IDownloadListener {

    private var resumed: WeakReference<Activity>? = null

    init {
        (context.applicationContext as? Application)?.registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                override fun onActivityResumed(activity: Activity) {
                    resumed = WeakReference(activity)
                }

                override fun onActivityPaused(activity: Activity) {
                    // The identity check means that a pause of any other activity leaves the held
                    // one in place.
                    if (resumed?.get() === activity) resumed = null
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
    }

    /**
     * Null when no activity is resumed, when the held one has been collected, or when it does not
     * implement IUIDownHandler.
     */
    override fun onHander(): IUIDownHandler? = resumed?.get() as? IUIDownHandler
}
