/*
 * Draws a 1 dp outline with round corners around a text view, taking its colour from the current
 * text colour on every draw, so setTextColor or a colour state list recolours the border too. A
 * layout that sets no gravity gets centred text. A layout that gives no padding attribute and no
 * left or right padding gets 8 dp by 3 dp.
 */
package com.solledex.widget.button

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text button drawn as an outline with round corners in its own text colour (a tag, a "copy" or "more"
 * button), on no fill.
 */
class BorderTextButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = density
    }
    private val rect = RectF()

    init {
        val given = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.gravity, android.R.attr.padding))
        if (!given.hasValue(0)) gravity = Gravity.CENTER
        if (!given.hasValue(1) && paddingLeft == 0 && paddingRight == 0) {
            val h = (8 * density).toInt()
            val v = (3 * density).toInt()
            setPadding(h, v, h, v)
        }
        given.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A stroke straddles its path, so insetting by half its width keeps the whole line inside
        // the view; at density 2 the inset is 1 px.
        val half = borderPaint.strokeWidth / 2
        rect.set(half, half, width - half, height - half)
        borderPaint.color = currentTextColor
        val radius = 4 * density
        canvas.drawRoundRect(rect, radius, radius, borderPaint)
    }
}
