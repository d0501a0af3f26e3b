/*
 * Draws a fixed-size rounded track centred in the view, with a thumb whose place follows the
 * pager's scroll. bindViewPager attaches one page listener, reads the page count and sets
 * visibility. The listener then keeps scrolled current and asks for a redraw, and onDraw maps
 * scrolled to the thumb's offset. The page count is read only in bindViewPager, so a later change
 * to the adapter shows only after binding again.
 */
package com.cynolia.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.cynolia.android.R

/**
 * A short track under a ViewPager with a thumb that slides along it as the pages scroll: the thumb is
 * 1 / pages of the track wide, so its place tells which part of the pages is showing. Hidden with one page.
 */
class ViewPagerIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_dae0e6)
    }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.color_0099ff)
    }
    private val rect = RectF()
    private val trackWidth = resources.getDimensionPixelSize(R.dimen.px_60)
    private val trackHeight = resources.getDimensionPixelSize(R.dimen.px_6)

    private var pager: ViewPager? = null
    private var pageCount = 0
    /** Pages scrolled so far, with the fraction of the current one. */
    private var scrolled = 0f

    /**
     * position plus positionOffset gives a continuous page index; halfway from page 1 to page 2 is
     * 1.5.
     */
    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            scrolled = position + positionOffset
            invalidate()
        }
    }

    fun bindViewPager(viewPager: ViewPager) {
        // Detaching from the previous pager first means only the newest bound pager moves the
        // thumb.
        pager?.removeOnPageChangeListener(pageListener)
        pager = viewPager
        viewPager.addOnPageChangeListener(pageListener)
        pageCount = viewPager.adapter?.count ?: 0
        scrolled = viewPager.currentItem.toFloat()
        visibility = if (pageCount > 1) VISIBLE else GONE
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height is three track heights, so the track sits in the middle with room above and
        // below; resolveSize lets an exact or at-most spec win.
        setMeasuredDimension(
            resolveSize(trackWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(trackHeight * 3 + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (pageCount <= 1) return
        val left = (width - trackWidth) / 2f
        val top = (height - trackHeight) / 2f
        val radius = trackHeight / 2f
        rect.set(left, top, left + trackWidth, top + trackHeight)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        val thumbWidth = trackWidth / pageCount.toFloat()
        // The thumb travels the track less its own width. With a 60 px track and 3 pages the thumb
        // is 20 px, and scrolled 1.5 gives 0.75 of 40 px, so 30 px in. coerceIn keeps overscroll
        // inside the track, and the check above keeps pageCount - 1 from being zero.
        val thumbLeft = left + (trackWidth - thumbWidth) * (scrolled / (pageCount - 1)).coerceIn(0f, 1f)
        rect.set(thumbLeft, top, thumbLeft + thumbWidth, top + trackHeight)
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)
    }
}
