/*
 * Reserves the divider's thickness under each row, and above the first row when showFirstDivider
 * is set, then paints the lines in onDraw. Each line spans the list's padded width less the
 * margins. Both passes ask DividerItem the same questions, so the space left and the lines drawn
 * agree.
 */
package com.cynolia.android.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Horizontal lines between the rows of a vertical list: each line lies under its item, as thick as sizeResId
 * and inset by marginResId on the left and right.
 */
class HorizontalRecyclerViewDividerItem private constructor(builder: Builder) : DividerItem(builder) {

    private val rect = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val size = size(parent)
        // Only the first item can get a top offset; for example a size of 2 px with showFirst
        // gives the first row 2 px above and 2 px below.
        outRect.set(0, if (dividerBefore(position)) size else 0, 0, if (dividerAfter(position, parent)) size else 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val size = size(parent)
        val left = parent.paddingLeft + startMargin(parent)
        val right = parent.width - parent.paddingRight - endMargin(parent)
        for ((child, position) in children(parent)) {
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding bottomMargin and translationY keeps the line just under the item, even while
            // the item is animating.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            if (dividerAfter(position, parent)) {
                rect.set(left, top, right, top + size)
                drawDivider(canvas, parent, rect)
            }
            if (dividerBefore(position)) {
                // The line above the first item ends where that item's top margin begins.
                val bottom = child.top - params.topMargin + child.translationY.toInt()
                rect.set(left, bottom - size, right, bottom)
                drawDivider(canvas, parent, rect)
            }
        }
    }

    class Builder(context: Context?) : DividerItem.Builder<Builder>(context) {
        fun build(): HorizontalRecyclerViewDividerItem = HorizontalRecyclerViewDividerItem(this)
    }
}
