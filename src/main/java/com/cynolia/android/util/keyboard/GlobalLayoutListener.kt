package com.cynolia.android.util.keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Watches the soft keyboard through the layouts of the view's window and tells the listener when it
 * opens, closes or changes height. The listener gets:
 * - whether the keyboard is open (it takes more than a quarter of the window's height);
 * - the keyboard's height, 0 while it is closed;
 * - the room left between the view's bottom and the keyboard (negative: that much of the view is covered);
 * - the bottom of the window's visible part, on screen.
 * The listener is told only when one of these changes, so it may resize views in its callback.
 */
class GlobalLayoutListener(
    private val view: View?,
    private val listener: OnKeyboardChangedListener
) : ViewTreeObserver.OnGlobalLayoutListener {

    private var lastActive: Boolean? = null
    private var lastKeyboardHeight = -1
    private var lastVisibleBottom = -1

    override fun onGlobalLayout() {
        val view = view ?: return
        val visible = Rect()
        view.getWindowVisibleDisplayFrame(visible)
        val windowHeight = view.rootView.height
        if (windowHeight <= 0) return
        val hidden = (windowHeight - visible.bottom).coerceAtLeast(0)
        val active = hidden > windowHeight / 4
        val keyboardHeight = if (active) hidden else 0
        if (active == lastActive && keyboardHeight == lastKeyboardHeight && visible.bottom == lastVisibleBottom) {
            return
        }
        lastActive = active
        lastKeyboardHeight = keyboardHeight
        lastVisibleBottom = visible.bottom
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val viewBottom = location[1] + view.height
        listener.onChange(active, keyboardHeight, visible.bottom - viewBottom, visible.bottom)
    }
}
