/*
 * Adds spacing to RecyclerView items, with separate gap sizes for the first, middle and last items
 * in a vertical or horizontal list, and fills the list canvas with one colour. Values are set on
 * Builder and copied into a new instance by build(). RecyclerView then calls getItemOffsets for
 * each item during layout, and onDraw before drawing the children.
 */
package com.cynolia.android.util

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EachEdgeDivider : RecyclerView.ItemDecoration() {
    private var middleSize = 0
    private var firstSize = 0
    private var lastSize = 0
    private var direction = EDGE_DIRECTION_VERTICAL
    private var marginStart = 0
    private var marginEnd = 0
    private var bgColor = 0
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        // drawColor fills the whole canvas beneath the items, so the gaps show bgColor; the
        // default 0 is fully transparent.
        c.drawColor(bgColor)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.adapter == null) return
        val allCount = parent.adapter?.itemCount ?: 0
        // NO_POSITION (-1), returned for a view being removed, matches the last index only when
        // the adapter is empty; otherwise such views get the middle gap.
        val nowPosition = parent.getChildAdapterPosition(view)
        if (direction == EDGE_DIRECTION_HORIZONTAL) {
            // Horizontal: the first item gets firstSize on its left and middleSize on its right,
            // and the last gets lastSize on its right only. With a single item, position 0 wins,
            // so lastSize is never applied.
            if (nowPosition == 0) {
                outRect[firstSize, 0, middleSize] = 0
            } else if (nowPosition == allCount - 1) {
                outRect[0, 0, lastSize] = 0
            } else {
                outRect[0, 0, middleSize] = 0
            }
        } else {
            // Vertical: firstSize goes above the first item and middleSize below every item but
            // the last. The last item gets lastSize below it and is the only item indented by
            // marginStart and marginEnd.
            if (nowPosition == 0) {
                outRect[0, firstSize, 0] = middleSize
            } else if (nowPosition == allCount - 1) {
                outRect[marginStart, 0, marginEnd] = lastSize
            } else {
                outRect[0, 0, 0] = middleSize
            }
        }
    }

    class Builder {
        private var sMiddleSize = 0
        private var sFirstSize = 0
        private var sLastSize = 0
        private var sDirection = EDGE_DIRECTION_VERTICAL
        private var sMarginStart = 0
        private var sMarginEnd = 0
        private var sBgColor = 0
        /**
         * Every setter turns null into 0, so a null argument acts like an unset value.
         */
        fun first(size: Int?): Builder {
            sFirstSize = size ?: 0
            return this
        }

        fun last(size: Int?): Builder {
            sLastSize = size ?: 0
            return this
        }

        fun middle(size: Int?): Builder {
            sMiddleSize = size ?: 0
            return this
        }

        /**
         * Any value other than EDGE_DIRECTION_HORIZONTAL becomes vertical.
         */
        fun setDirection(direction: Int): Builder {
            if (direction == EDGE_DIRECTION_HORIZONTAL) {
                sDirection = EDGE_DIRECTION_HORIZONTAL
            } else {
                sDirection = EDGE_DIRECTION_VERTICAL
            }
            return this
        }

        fun setMarginStart(size: Int?): Builder {
            sMarginStart = size ?: 0
            return this
        }

        fun setMarginEnd(size: Int?): Builder {
            sMarginEnd = size ?: 0
            return this
        }

        fun setDividerColor(color: Int?): Builder {
            sBgColor = color ?: 0
            return this
        }

        fun build(): EachEdgeDivider {
            val divider = EachEdgeDivider()
            divider.middleSize = sMiddleSize
            divider.firstSize = sFirstSize
            divider.lastSize = sLastSize
            divider.direction = sDirection
            divider.marginStart = sMarginStart
            divider.marginEnd = sMarginEnd
            divider.bgColor = sBgColor
            return divider
        }
    }

    companion object {
        const val EDGE_DIRECTION_VERTICAL = 0
        const val EDGE_DIRECTION_HORIZONTAL = 1
    }
}
