package com.cynolia.android.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports each item of a list once, the first time at least half of it is on screen (exposure
 * statistics). It checks when the list scrolls or lays out, and whenever doTrace is called (for a list
 * inside another scrolling view, call it as that view scrolls).
 */
class ItemShowDetector(
    private val recyclerView: RecyclerView?,
    private val onViewShow: (position: Int) -> Unit
) {

    /**
     * Positions already reported.
     */
    private val shown = HashSet<Int>()

    init {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                doTrace()
            }
        })
        recyclerView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> doTrace() }
        recyclerView?.post { doTrace() }
    }

    /**
     * Reports the items now on screen that haven't been reported, in position order.
     */
    fun doTrace() {
        val list = recyclerView ?: return
        if (!list.isShown) return
        val visible = ArrayList<Int>()
        for (i in 0 until list.childCount) {
            val child = list.getChildAt(i)
            val position = list.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position in shown) continue
            if (isHalfShown(child)) visible.add(position)
        }
        visible.sort()
        for (position in visible) {
            shown.add(position)
            onViewShow(position)
        }
    }

    private fun isHalfShown(view: View): Boolean {
        if (!view.isShown || view.height <= 0) return false
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) return false
        return rect.height() * 2 >= view.height && rect.width() > 0
    }
}
