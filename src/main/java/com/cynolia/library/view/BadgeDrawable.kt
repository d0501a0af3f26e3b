package com.cynolia.library.view

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue

/**
 * A badge drawn as a drawable: a round-cornered patch of [Builder.badgeColor] with a white number in it
 * ([TYPE_NUMBER], "99+" above 99) or without text ([TYPE_POINT]). Its intrinsic size is the text's size plus the
 * padding (never narrower than high), plus the margin on every side. Sizes are in dp, the text size in sp.
 */
class BadgeDrawable private constructor(private val builder: Builder) : Drawable() {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = builder.badgeColor }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = builder.textColor
        textAlign = Paint.Align.CENTER
        textSize = sp(builder.textSize)
    }
    private val rect = RectF()

    private val text: String
        get() = when {
            builder.type != TYPE_NUMBER -> ""
            builder.number > MAX_NUM -> "$MAX_NUM+"
            else -> builder.number.toString()
        }

    private val badgeHeight: Float
        get() {
            val metrics = textPaint.fontMetrics
            val textHeight = if (text.isEmpty()) 0f else metrics.descent - metrics.ascent
            return textHeight + dp(builder.paddingTop) + dp(builder.paddingBottom)
        }

    private val badgeWidth: Float
        get() {
            val width = textPaint.measureText(text) + dp(builder.paddingLeft) + dp(builder.paddingRight)
            return maxOf(width, badgeHeight)
        }

    override fun getIntrinsicWidth(): Int = (badgeWidth + 2 * dp(builder.margin) + 0.5f).toInt()

    override fun getIntrinsicHeight(): Int = (badgeHeight + 2 * dp(builder.margin) + 0.5f).toInt()

    override fun draw(canvas: Canvas) {
        val margin = dp(builder.margin)
        val bounds = bounds
        rect.set(
            bounds.left + margin, bounds.top + margin,
            bounds.right - margin, bounds.bottom - margin
        )
        val radius = minOf(dp(builder.cornerRadius), rect.height() / 2, rect.width() / 2)
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint)
        val text = text
        if (text.isNotEmpty()) {
            val metrics = textPaint.fontMetrics
            // The text box (ascent to descent) is centred between the top and bottom padding.
            val top = rect.top + dp(builder.paddingTop)
            val bottom = rect.bottom - dp(builder.paddingBottom)
            val baseline = (top + bottom - metrics.ascent - metrics.descent) / 2
            val left = rect.left + dp(builder.paddingLeft)
            val right = rect.right - dp(builder.paddingRight)
            canvas.drawText(text, (left + right) / 2, baseline, textPaint)
        }
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        textPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        textPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    class Builder {
        internal var type = TYPE_POINT
        internal var number = 0
        internal var badgeColor = Color.RED
        internal val textColor = Color.WHITE
        internal var cornerRadius = 0f
        internal var textSize = 10f
        internal var paddingLeft = 0f
        internal var paddingTop = 0f
        internal var paddingRight = 0f
        internal var paddingBottom = 0f
        internal var margin = 0f

        /** [TYPE_NUMBER] or [TYPE_POINT]. */
        fun type(type: Int) = apply { this.type = type }

        fun number(number: Int) = apply { this.number = number }

        fun badgeColor(color: Int) = apply { badgeColor = color }

        /** In dp; capped at half the badge's height. */
        fun cornerRadius(radius: Float) = apply { cornerRadius = radius }

        /** In sp. */
        fun textSize(size: Float) = apply { textSize = size }

        /** Space between the text and the badge's edges, and the empty [margin] around the badge; in dp. */
        fun padding(left: Float, top: Float, right: Float, bottom: Float, margin: Float) = apply {
            paddingLeft = left
            paddingTop = top
            paddingRight = right
            paddingBottom = bottom
            this.margin = margin
        }

        fun build() = BadgeDrawable(this)
    }

    companion object {
        /** A badge without text. */
        const val TYPE_POINT = 0

        /** A badge with the number. */
        const val TYPE_NUMBER = 1

        private const val MAX_NUM = 99

        private fun dp(value: Float) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)

        private fun sp(value: Float) =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, Resources.getSystem().displayMetrics)
    }
}
