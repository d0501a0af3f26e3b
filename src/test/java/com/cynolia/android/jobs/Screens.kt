package com.cynolia.android.jobs

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.LocalBackend
import org.robolectric.shadows.ShadowLooper

/** The backend's address is read once when the app starts: set it before the first test of a class. */
fun backendAddress() {
    LocalBackend.port
}

/** The visible view showing [text] exactly, under [root]. */
fun View.withText(text: String): View? {
    if (visibility != View.VISIBLE) return null
    if (this is TextView && this.text?.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
    return null
}

/** Clicks the list row (or the view itself) that shows [text]. */
fun View.clickText(text: String) {
    var view: View = withText(text) ?: throw AssertionError("no view shows \"$text\"")
    while (!view.hasOnClickListeners() && view.parent is View && view.parent !is RecyclerView) view = view.parent as View
    view.performClick()
    ShadowLooper.idleMainLooper()
}

/** The text of the latest toast: blankj's ToastUtils shows it in a view of its own. */
fun latestToast(): String? {
    val toast = org.robolectric.shadows.ShadowToast.getLatestToast() ?: return null
    org.robolectric.shadows.ShadowToast.getTextOfLatestToast()?.let { return it }
    fun find(v: View?): String? = when (v) {
        is TextView -> v.text?.toString()
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    return find(toast.view)
}

/** Draws [frames] frames of the window, as a device does: what slides on draw (a drawer) moves on. */
fun android.app.Activity.drawFrames(frames: Int = 30) {
    val decor = window.decorView
    val bitmap = android.graphics.Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1),
        android.graphics.Bitmap.Config.ARGB_8888)
    repeat(frames) {
        decor.draw(android.graphics.Canvas(bitmap))
        org.robolectric.shadows.ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS)
    }
}

/** A finger drawn 400 px up from the middle of [view] and let go: a refresh layout at its list's end loads on. */
fun pullUp(view: View) {
    val at = android.os.SystemClock.uptimeMillis()
    fun move(action: Int, dy: Float) = view.dispatchTouchEvent(android.view.MotionEvent.obtain(at,
        android.os.SystemClock.uptimeMillis(), action, view.width / 2f, view.height / 2f - dy, 0))
    move(android.view.MotionEvent.ACTION_DOWN, 0f)
    for (i in 1..10) move(android.view.MotionEvent.ACTION_MOVE, i * 40f)
    move(android.view.MotionEvent.ACTION_UP, 400f)
}

/** ClickUtil keeps the times of the last taps and back press in static fields, and the host's clock starts again with each test. */
fun forgetLastTap() {
    for (name in listOf("lastClickTime", "lastSlowClickTime", "lastBackTime")) {
        com.solledex.util.ClickUtil::class.java.getDeclaredField(name).apply { isAccessible = true }.setLong(null, 0L)
    }
}
