package com.cynolia.android.view.divider

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * What the two list dividers share: a line of a colour (or a drawable) and a thickness between the items of a
 * list, left out after the last item unless asked for, added before the first when asked for, and left out
 * wherever the visibility provider says to hide it. Resources are read from the list's own context, so a
 * builder made with a null context still works.
 */
abstract class DividerItem internal constructor(private val builder: Builder<*>) : RecyclerView.ItemDecoration() {

    /** Tells, for the divider after the item at this adapter position, whether to hide it. */
    fun interface VisibilityProvider {
        fun shouldHideDivider(position: Int, parent: RecyclerView): Boolean
    }

    private val paint = Paint()
    private var drawable: Drawable? = null

    protected fun size(parent: RecyclerView): Int =
        builder.sizeRes?.let { parent.resources.getDimensionPixelSize(it) } ?: builder.size

    protected fun startMargin(parent: RecyclerView): Int =
        builder.startMarginRes?.let { parent.resources.getDimensionPixelSize(it) } ?: 0

    protected fun endMargin(parent: RecyclerView): Int =
        builder.endMarginRes?.let { parent.resources.getDimensionPixelSize(it) } ?: 0

    /** Whether a divider goes after the item at this position (and before it, for the first item). */
    protected fun dividerAfter(position: Int, parent: RecyclerView): Boolean {
        if (position == RecyclerView.NO_POSITION) return false
        val count = parent.adapter?.itemCount ?: 0
        if (position >= count - 1 && !builder.showLast) return false
        return builder.visibilityProvider?.shouldHideDivider(position, parent) != true
    }

    protected fun dividerBefore(position: Int): Boolean = position == 0 && builder.showFirst

    /** Fills the rect with the divider's drawable, or its colour. */
    protected fun drawDivider(canvas: Canvas, parent: RecyclerView, rect: Rect) {
        val drawableRes = builder.drawableRes
        if (drawableRes != null) {
            val d = drawable ?: ContextCompat.getDrawable(parent.context, drawableRes)?.also { drawable = it } ?: return
            d.bounds = rect
            d.draw(canvas)
            return
        }
        val color = builder.colorRes?.let { ContextCompat.getColor(parent.context, it) } ?: builder.color
        if (color ushr 24 == 0) return
        paint.color = color
        canvas.drawRect(rect, paint)
    }

    protected fun children(parent: RecyclerView): List<Pair<View, Int>> =
        (0 until parent.childCount).map { parent.getChildAt(it) }.map { it to parent.getChildAdapterPosition(it) }

    @Suppress("UNCHECKED_CAST")
    abstract class Builder<B : Builder<B>>(@Suppress("UNUSED_PARAMETER") context: Context?) {
        internal var color: Int = 0
        internal var colorRes: Int? = null
        internal var drawableRes: Int? = null
        internal var size: Int = 1
        internal var sizeRes: Int? = null
        internal var startMarginRes: Int? = null
        internal var endMarginRes: Int? = null
        internal var showFirst = false
        internal var showLast = false
        internal var visibilityProvider: VisibilityProvider? = null

        fun color(@ColorInt color: Int): B {
            this.color = color
            colorRes = null
            drawableRes = null
            return this as B
        }

        fun colorResId(@ColorRes colorId: Int): B {
            colorRes = colorId
            drawableRes = null
            return this as B
        }

        fun drawable(@DrawableRes drawableId: Int): B {
            drawableRes = drawableId
            return this as B
        }

        /** The divider's thickness. */
        fun sizeResId(@DimenRes sizeId: Int): B {
            sizeRes = sizeId
            return this as B
        }

        /** Insets of the divider at its two ends (left and right for a row divider, top and bottom for a column one). */
        fun marginResId(@DimenRes startMarginId: Int, @DimenRes endMarginId: Int): B {
            startMarginRes = startMarginId
            endMarginRes = endMarginId
            return this as B
        }

        fun showFirstDivider(): B {
            showFirst = true
            return this as B
        }

        fun showLastDivider(): B {
            showLast = true
            return this as B
        }

        fun visibilityProvider(provider: VisibilityProvider): B {
            visibilityProvider = provider
            return this as B
        }
    }
}
