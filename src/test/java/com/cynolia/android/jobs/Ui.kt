package com.cynolia.android.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cynolia.android.start.AppRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** The visible views of the tree under [root] that show [text]. */
fun viewsWithText(root: View?, text: String): List<TextView> {
    val out = mutableListOf<TextView>()
    fun walk(v: View) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && v.text?.toString() == text) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    root?.let(::walk)
    return out
}

/** The windows of the current activity, the newest first: its shown dialogs, then the activity itself. */
fun AppRunner.windows(): List<View> {
    val activity = current ?: return emptyList()
    val dialogs = ShadowDialog.getShownDialogs().filter { it.isShowing && it.ownerActivity.let { o -> o == null || o == activity } }
    return dialogs.reversed().mapNotNull { it.window?.decorView } + activity.window.decorView
}

/** Taps the first visible view that shows [text], in the newest window that has one. */
fun AppRunner.tap(text: String) {
    val view = windows().firstNotNullOfOrNull { viewsWithText(it, text).firstOrNull() }
        ?: error("no view shows \"$text\" in\n${screenText()}")
    // the view, or the nearest of its parents that listens for clicks
    var target: View = view
    while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
    // a user's pause before the tap: the app ignores taps that follow another within 500 ms (ClickUtil)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    click(if (target.hasOnClickListeners()) target else view)
}

/** The texts that the windows of the current activity show. */
fun AppRunner.screenText(): String = windows().joinToString("----\n") { describe(it) }

/**
 * The user has agreed to the privacy protocol at the first start, as LaunchApp does: SplashActivity then starts the
 * SDKs (IM and FlutterBoost among them). (The app's SP keeps its preferences across the tests of a class: asked only once.)
 */
fun AppRunner.agreeToProtocol() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    launch(android.content.Intent(android.content.Intent.ACTION_MAIN).addCategory(android.content.Intent.CATEGORY_LAUNCHER)
        .setClassName(app, com.cynolia.android.ui.main.SplashActivity::class.java.name))
    run(3_000)
    dialogFragment("ProtocolDialog")?.let { click(it.requireView().findViewById(com.cynolia.android.R.id.agreeTv)) }
    run(2_000)
    org.junit.Assert.assertTrue(com.solledex.util.SP.getBoolean("IF_AGREE_PROTOCOL", false))
    activities.filter { !it.isFinishing }.forEach { it.finish() }
    run(500)
    forgetLastTap()
}

/** Taps [text] in the "more" popup of the first order's buttons (CustomOrderFunctionView). */
fun AppRunner.moreAndTap(text: String) {
    click(current!!.findViewById(com.cynolia.android.R.id.orderFunctionMoreButton))
    val popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    click(viewsWithText(popup, text).first())
}
