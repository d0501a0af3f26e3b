package com.cynolia.library.util.popup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.cynolia.library.util.popup.anim.BaseAnimator

/**
 * A popup of [contentView] beside an anchor view: below it ([Gravity.BOTTOM]) or above it ([Gravity.TOP]), centred
 * on the anchor as far as the screen's edges allow, with a triangle pointing at the anchor when the triangle has a
 * size. A touch outside or the back key dismisses it, through the dismiss animation. Sizes are in dp.
 */
class XPopup(private val context: Context, private val contentView: View) {

    private var anchor: View? = null
    private var gravity = Gravity.BOTTOM
    private var marginX = 0f
    private var marginY = 0f
    private var triangleWidth = 0f
    private var triangleHeight = 0f
    private var showAnim: BaseAnimator? = null
    private var dismissAnim: BaseAnimator? = null

    /** The view that the popup sits beside. */
    fun anchorView(view: View?) = apply { anchor = view }

    /** [Gravity.BOTTOM]: below the anchor; [Gravity.TOP]: above it. */
    fun gravity(gravity: Int) = apply { this.gravity = gravity }

    /** The least distance from the screen's side edges ([x]) and the gap to the anchor ([y]). */
    fun margin(x: Float, y: Float) = apply {
        marginX = x
        marginY = y
    }

    fun triangleHeight(height: Float) = apply { triangleHeight = height }

    fun triangleWidth(width: Float) = apply { triangleWidth = width }

    fun showAnim(anim: BaseAnimator?) = apply { showAnim = anim }

    fun dismissAnim(anim: BaseAnimator?) = apply { dismissAnim = anim }

    /**
     * Shows the popup, moved by [x] and [y] pixels from its place beside the anchor (without an anchor: at [x], [y]
     * in the window).
     */
    fun showAtLocation(x: Int, y: Int) {
        val anchor = anchor
        val parent = anchor ?: activityOf(context)?.window?.decorView ?: return
        val metrics = context.resources.displayMetrics
        val below = (gravity and Gravity.VERTICAL_GRAVITY_MASK) != Gravity.TOP

        val triangle = TriangleView(context, below, contentColor())
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        (contentView.parent as? ViewGroup)?.removeView(contentView)
        val triangleParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(triangleHeight))
        val contentParams = LinearLayout.LayoutParams(
            contentView.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        if (below) {
            root.addView(triangle, triangleParams)
            root.addView(contentView, contentParams)
        } else {
            root.addView(contentView, contentParams)
            root.addView(triangle, triangleParams)
        }

        val maxWidth = metrics.widthPixels - 2 * dp(marginX)
        root.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth.coerceAtLeast(0), View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width = root.measuredWidth
        val height = root.measuredHeight

        var left = x
        var top = y
        if (anchor != null) {
            val location = IntArray(2)
            anchor.getLocationInWindow(location)
            val anchorCenter = location[0] + anchor.width / 2
            val maxLeft = (metrics.widthPixels - dp(marginX) - width).coerceAtLeast(dp(marginX))
            left = (anchorCenter - width / 2).coerceIn(dp(marginX), maxLeft) + x
            top = if (below) {
                location[1] + anchor.height + dp(marginY) + y
            } else {
                location[1] - height - dp(marginY) + y
            }
            triangle.tipX = (anchorCenter - left).toFloat()
        }
        triangle.tipWidth = dp(triangleWidth).toFloat()

        val window = AnimatedWindow(root, width, height)
        window.showAtLocation(parent, Gravity.TOP or Gravity.START, left, top)
        showAnim?.create(root, true)?.start()
    }

    private fun contentColor(): Int =
        (contentView.background as? ColorDrawable)?.color ?: Color.WHITE

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    /** The window; its dismiss plays the dismiss animation first. */
    private inner class AnimatedWindow(private val root: View, width: Int, height: Int) :
        PopupWindow(root, width, height, true) {

        private var dismissing = false

        init {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }

        override fun dismiss() {
            val anim = dismissAnim
            if (anim == null || dismissing || !isShowing) {
                super.dismiss()
                return
            }
            dismissing = true
            anim.create(root, false).apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        closeNow()
                    }
                })
            }.start()
        }

        private fun closeNow() {
            super.dismiss()
        }
    }

    /** The triangle pointing at the anchor: up when the popup is below it, down when above. */
    private class TriangleView(context: Context, private val pointsUp: Boolean, color: Int) : View(context) {
        var tipX = -1f
        var tipWidth = 0f
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        private val path = Path()

        override fun onDraw(canvas: Canvas) {
            if (tipWidth <= 0f || height <= 0) return
            val center = if (tipX < 0) width / 2f else tipX.coerceIn(tipWidth / 2, width - tipWidth / 2)
            path.reset()
            if (pointsUp) {
                path.moveTo(center, 0f)
                path.lineTo(center + tipWidth / 2, height.toFloat())
                path.lineTo(center - tipWidth / 2, height.toFloat())
            } else {
                path.moveTo(center - tipWidth / 2, 0f)
                path.lineTo(center + tipWidth / 2, 0f)
                path.lineTo(center, height.toFloat())
            }
            path.close()
            canvas.drawPath(path, paint)
        }
    }
}
