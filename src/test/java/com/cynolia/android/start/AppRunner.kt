package com.cynolia.android.start

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cynolia.android.base.AppManager
import com.cynolia.net.download.settings.DLSettings
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/**
 * Runs the app as its users would, with Robolectric as its host: each activity that the app starts is created and
 * resumed over the one below, which is paused and stopped (one of launch mode singleTask or singleTop is brought
 * back as on a device); a finished one hands its result to the activity that
 * started it for one, and the activity below comes back on top. The main looper runs while the backend answers on
 * other threads. The host is a device with its shared storage mounted, whose task lists the app's activities.
 */
class AppRunner {
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    /** The activities below the top one: paused and stopped. */
    private val stopped = mutableSetOf<Activity>()
    /** Who started an activity for a result, with the request code. */
    private val requests = mutableMapOf<Activity, Pair<Activity, Int>>()
    /** The results that wait for their activity to come back on top: request code, result code, data. */
    private val results = mutableMapOf<Activity, MutableList<Triple<Int, Int, Intent?>>>()
    /** The intents for an activity brought back, handed to its onNewIntent when it comes back on top. */
    private val newIntents = mutableMapOf<Activity, Intent>()

    init {
        val app = RuntimeEnvironment.getApplication()
        // the host is a device without Huawei's device-id service, which the Baidu statistics SDK binds to
        shadowOf(app).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE")
        // a new process: no screens of an earlier test's app in the app's own list of open screens
        AppManager.finishAllActivity()
        // a device with its shared storage mounted; a new process looks its download folder up anew
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        DLSettings.getInstance(app).onSDcardStatusChanged()
    }

    /** The activities not finishing, oldest first. */
    private val live get() = controllers.filter { !it.get().isFinishing && !it.get().isDestroyed }

    /** The resumed activity: the newest one not finishing. */
    val current: Activity?
        get() = live.lastOrNull()?.get()

    val activities: List<Activity> get() = controllers.map { it.get() }

    fun launch(intent: Intent): Activity = launch(intent, null)

    private fun launch(intent: Intent, requester: Pair<Activity, Int>?): Activity {
        bringBack(intent)?.let { return it }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        println("starting ${type.name}")
        val below = current?.takeIf { it !in stopped }
        below?.let { controllerOf(it).pause() }
        answerTasks(intent)
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        requester?.let { requests[controller.get()] = it }
        below?.let { controllerOf(it).stop(); stopped += it }
        return controller.get()
    }

    /**
     * As a device, by the launch mode in the app's manifest: a singleTask activity that runs, or a singleTop one on
     * top, is brought back, not made again. The activities above it finish as by back, and the intent goes to its
     * onNewIntent (getIntent keeps the first one); one on top is paused for it and resumed.
     */
    private fun bringBack(intent: Intent): Activity? {
        val mode = intent.resolveActivityInfo(RuntimeEnvironment.getApplication().packageManager, 0)?.launchMode
        val stack = live
        val found = when (mode) {
            ActivityInfo.LAUNCH_SINGLE_TASK -> stack.lastOrNull { it.get().componentName == intent.component }
            ActivityInfo.LAUNCH_SINGLE_TOP -> stack.lastOrNull()?.takeIf { it.get().componentName == intent.component }
            else -> null
        } ?: return null
        println("bringing back ${intent.component!!.className}")
        val above = stack.dropWhile { it !== found }.drop(1)
        if (above.isEmpty() && found.get() !in stopped) found.pause().newIntent(intent).resume()
        else { above.forEach { it.get().finish() }; newIntents[found.get()] = intent }
        return found.get()
    }

    private fun controllerOf(activity: Activity) = controllers.first { it.get() === activity }

    /** Re-creates [activity] as a rotation does, with its saved state and fragments: the new instance takes its place. */
    fun recreate(activity: Activity): Activity = controllerOf(activity).recreate().get()

    /** The app's task, as ActivityManager.getRunningTasks answers it: its activities, with [starting] on top. */
    private fun answerTasks(starting: Intent? = null) {
        val open = live.map { it.get() }
        val task = ActivityManager.RunningTaskInfo().apply {
            numActivities = open.size + (if (starting != null) 1 else 0)
            baseActivity = open.firstOrNull()?.componentName ?: starting?.component
            topActivity = starting?.component ?: open.lastOrNull()?.componentName
        }
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setTasks(listOf(task))
    }

    /** Lets the app run for [millis] of its clock, following the activities that it starts and finishes. */
    fun run(millis: Long = 2_000) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            follow()
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
        follow()
    }

    private fun follow() {
        val app = RuntimeEnvironment.getApplication()
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: break
            // an intent for another app (a system picker, say) is left for whoever plays that app
            if (next.component == null) continue
            // the request code it was started with, and by the activity on top, which started it
            val top = controllers.lastOrNull { !it.get().isDestroyed }?.get()
            val code = top?.let { generateSequence { shadowOf(it).nextStartedActivityForResult }.firstOrNull { it.intent === next } }
                ?.requestCode ?: -1
            try {
                launch(next, if (code >= 0) top!! to code else null)
            } catch (e: ClassNotFoundException) {
                println("not started: ${next.component}")
            }
        }
        // as Android: the finished ones pause, their results reach who asked, the activity on top comes back
        val ending = controllers.filter { it.get().isFinishing && !it.get().isDestroyed }
        ending.filter { it.get() !in stopped }.forEach { it.pause() }
        for (done in ending.map { it.get() }) requests.remove(done)?.let { (by, code) ->
            results.getOrPut(by) { mutableListOf() } += Triple(code, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        }
        current?.takeIf { it in stopped }?.let { top ->
            stopped -= top
            val controller = controllerOf(top)
            newIntents.remove(top)?.let { controller.newIntent(it) }
            controller.restart()
            results.remove(top)?.forEach { (code, result, data) ->
                shadowOf(top).internalCallDispatchActivityResult(null, code, result, data)
            }
            controller.resume()
        }
        ending.forEach { results.remove(it.get()); if (stopped.remove(it.get())) it.destroy() else it.stop().destroy() }
        if (ending.isNotEmpty()) answerTasks()
    }

    /** The dialog fragment shown under [tag] by the current activity, if any. */
    fun dialogFragment(tag: String): DialogFragment? =
        (current as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(tag) as? DialogFragment

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The window on top: a shown dialog or the current activity. */
    fun topView(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        ?: current?.window?.decorView

    /** The view tree with the texts that it shows, one view a line. */
    fun describe(view: View, depth: Int = 0, out: StringBuilder = StringBuilder()): String {
        if (view.visibility != View.VISIBLE) return out.toString()
        out.append("  ".repeat(depth)).append(view.javaClass.simpleName)
        if (view.id != View.NO_ID) runCatching { out.append(" #").append(view.resources.getResourceEntryName(view.id)) }
        if (view is TextView && !view.text.isNullOrBlank()) out.append(" \"").append(view.text).append('"')
        out.append('\n')
        if (view is ViewGroup) for (i in 0 until view.childCount) describe(view.getChildAt(i), depth + 1, out)
        return out.toString()
    }

    /** Saves what [dialog] or the current activity shows as a PNG. */
    fun screenshot(file: File, dialog: Dialog? = null) {
        val view = dialog?.window?.decorView ?: current?.window?.decorView ?: return
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
