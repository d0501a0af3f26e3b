/*
 * Reserves the divider's width right of each item, and left of the first one when showFirstDivider
 * is set, then paints the lines in onDraw. Each line spans the list's padded height less the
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
 * Vertical lines between the items of a horizontal list: each line lies right of its item, as wide as
 * sizeResId and inset by marginResId at the top and bottom.
 */
class VerticalRecyclerViewDividerItem private constructor(builder: Builder) : DividerItem(builder) {

    private val rect = Rect()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val size = size(parent)
        // Only the first item can get a left offset; for example a size of 2 px with showFirst
        // gives the first item 2 px on each side.
        outRect.set(if (dividerBefore(position)) size else 0, 0, if (dividerAfter(position, parent)) size else 0, 0)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val size = size(parent)
        val top = parent.paddingTop + startMargin(parent)
        val bottom = parent.height - parent.paddingBottom - endMargin(parent)
        for ((child, position) in children(parent)) {
            val params = child.layoutParams as RecyclerView.LayoutParams
            if (dividerAfter(position, parent)) {
                // Adding rightMargin and translationX keeps the line just right of the item, even
                // while the item is animating.
                val left = child.right + params.rightMargin + child.translationX.toInt()
                rect.set(left, top, left + size, bottom)
                drawDivider(canvas, parent, rect)
            }
            if (dividerBefore(position)) {
                // The line before the first item ends where that item's left margin begins.
                val right = child.left - params.leftMargin + child.translationX.toInt()
                rect.set(right - size, top, right, bottom)
                drawDivider(canvas, parent, rect)
            }
        }
    }

    class Builder(context: Context?) : DividerItem.Builder<Builder>(context) {
        fun build(): VerticalRecyclerViewDividerItem = VerticalRecyclerViewDividerItem(this)
    }
}
