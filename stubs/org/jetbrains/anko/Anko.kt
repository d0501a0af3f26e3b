// Stand-in for anko (org.jetbrains.anko): textColor, backgroundColorResource, Context.runOnUiThread.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

/** The text colour as one ARGB value; reading gives the colour now in use. */
var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** Sets the background to a colour resource. It can only be set: a view keeps no resource id. */
var View.backgroundColorResource: Int
    @Deprecated("write-only", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("backgroundColorResource can only be set")
    set(colorId) = setBackgroundColor(context.getColor(colorId))

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs [f] on the main thread: now when called there, else as soon as the main thread is free. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        mainHandler.post { f() }
    }
}
