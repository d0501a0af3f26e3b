package com.cynolia.android.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Gaps between the cells of a grid: horizontalSpan between the columns, verticalSpan between the rows (and
 * under the last row too when showLastLine), filled with the colour. The column gaps are shared out so that
 * every cell of a row keeps the same width. Resources are read from the list's own context.
 */
class GridItemDecoration private constructor(private val builder: Builder) : RecyclerView.ItemDecoration() {

    private val paint = Paint()
    private val rect = Rect()

    private fun spanCount(parent: RecyclerView): Int =
        (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    private fun horizontalSpan(parent: RecyclerView): Int =
        builder.horizontalSpanRes?.let { parent.resources.getDimensionPixelSize(it) } ?: 0

    private fun verticalSpan(parent: RecyclerView): Int =
        builder.verticalSpanRes?.let { parent.resources.getDimensionPixelSize(it) } ?: 0

    /** Whether the item at this position is in the last row. */
    private fun inLastRow(position: Int, parent: RecyclerView): Boolean {
        val count = parent.adapter?.itemCount ?: 0
        val spans = spanCount(parent)
        val lastRowStart = count - 1 - (count - 1) % spans
        return position >= lastRowStart
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spans = spanCount(parent)
        val column = position % spans
        val hSpan = horizontalSpan(parent)
        val left = column * hSpan / spans
        val right = hSpan - (column + 1) * hSpan / spans
        val bottom = if (inLastRow(position, parent) && !builder.showLastLine) 0 else verticalSpan(parent)
        outRect.set(left, 0, right, bottom)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (builder.color ushr 24 == 0) return
        paint.color = builder.color
        val hSpan = horizontalSpan(parent)
        val vSpan = verticalSpan(parent)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            if (vSpan > 0 && (!inLastRow(position, parent) || builder.showLastLine)) {
                rect.set(child.left, child.bottom, child.right + hSpan, child.bottom + vSpan)
                canvas.drawRect(rect, paint)
            }
            if (hSpan > 0 && position % spanCount(parent) != spanCount(parent) - 1) {
                rect.set(child.right, child.top, child.right + hSpan, child.bottom)
                canvas.drawRect(rect, paint)
            }
        }
    }

    class Builder(@Suppress("UNUSED_PARAMETER") context: Context?) {
        internal var color: Int = 0
        internal var horizontalSpanRes: Int? = null
        internal var verticalSpanRes: Int? = null
        internal var showLastLine = true

        fun setColor(@ColorInt color: Int): Builder {
            this.color = color
            return this
        }

        /** The gap between columns. */
        fun setHorizontalSpan(@DimenRes spanId: Int): Builder {
            horizontalSpanRes = spanId
            return this
        }

        /** The gap between rows. */
        fun setVerticalSpan(@DimenRes spanId: Int): Builder {
            verticalSpanRes = spanId
            return this
        }

        /** Whether the last row gets a gap under it too. */
        fun setShowLastLine(show: Boolean): Builder {
            showLastLine = show
            return this
        }

        fun build(): GridItemDecoration = GridItemDecoration(this)
    }
}
