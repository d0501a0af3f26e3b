package com.cynolia.android.start

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.cynolia.android.base.AppManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Runs the app as its users would, with Robolectric as its host: each activity that the app starts is created and
 * resumed, finished ones are destroyed, the main looper runs while the backend answers on other threads.
 */
class AppRunner {
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    init {
        // the host is a device without Huawei's device-id service, which the Baidu statistics SDK binds to
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.uodis.opendevice.OPENIDS_SERVICE")
        // a new process: no screens of an earlier test's app in the app's own list of open screens
        AppManager.finishAllActivity()
    }

    /** The resumed activity: the newest one not finishing. */
    val current: Activity?
        get() = controllers.map { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    val activities: List<Activity> get() = controllers.map { it.get() }

    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        println("starting ${type.name}")
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        return controller.get()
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
            if (next.component == null) continue
            try {
                launch(next)
            } catch (e: ClassNotFoundException) {
                println("not started: ${next.component}")
            }
        }
        controllers.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach { it.pause().stop().destroy() }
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
