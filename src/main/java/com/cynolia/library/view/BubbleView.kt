package com.cynolia.library.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * A count bubble on the top-end corner of a target view: a red round label with a number ("99+" above 99), with a
 * text, or a plain dot; hidden while there is nothing to show.
 *
 * It joins the target's layout when made. With [MODE_INSIDE] a target that is a FrameLayout or a RelativeLayout
 * takes the bubble as its own child; otherwise (and with [MODE_WRAP]) the target is wrapped, in its place and with
 * its layout params, in a FrameLayout holding the target and the bubble. A target has one bubble: a new one
 * replaces the one made before.
 *
 * @param mode [MODE_WRAP] or [MODE_INSIDE]
 */
class BubbleView @JvmOverloads constructor(
    context: Context,
    target: View?,
    mode: Int = MODE_WRAP,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val shape = GradientDrawable().apply {
        setColor(BUBBLE_COLOR)
        cornerRadius = dp(100f)
    }

    init {
        background = shape
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        gravity = Gravity.CENTER
        includeFontPadding = false
        maxLines = 1
        visibility = View.GONE
        showAsNumber()
        target?.let { attach(it, mode) }
    }

    /** Shows the count; 0 or less hides the bubble. */
    fun setNum(num: Int) {
        if (num <= 0) {
            setTxt(null)
        } else {
            setTxt(if (num > MAX_NUM) "$MAX_NUM+" else num.toString())
        }
    }

    /** Shows the text in the bubble; null or empty hides it. */
    fun setTxt(txt: String?) {
        if (txt.isNullOrEmpty()) {
            text = ""
            visibility = View.GONE
        } else {
            showAsNumber()
            text = txt
            visibility = View.VISIBLE
        }
    }

    /** Shows a small dot without text. */
    fun setTxtPoint() {
        text = ""
        val size = dp(DOT_SIZE_DP).toInt()
        minWidth = size
        minHeight = size
        minimumWidth = size
        minimumHeight = size
        setPadding(0, 0, 0, 0)
        layoutParams?.let {
            it.width = size
            it.height = size
            layoutParams = it
        }
        visibility = View.VISIBLE
    }

    /** The text size in sp. */
    fun setSpSize(size: Float) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    /** The bubble's distance from the target's end edge ([x]) and top edge ([y]), in dp. */
    fun setMargin(x: Float, y: Float) {
        val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.marginEnd = dp(x).toInt()
        params.rightMargin = dp(x).toInt()
        params.topMargin = dp(y).toInt()
        layoutParams = params
    }

    private fun showAsNumber() {
        val size = dp(NUM_SIZE_DP).toInt()
        minWidth = size
        minHeight = size
        minimumWidth = size
        minimumHeight = size
        val padding = dp(4f).toInt()
        setPadding(padding, 0, padding, 0)
        layoutParams?.let {
            it.width = ViewGroup.LayoutParams.WRAP_CONTENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = it
        }
    }

    private fun attach(target: View, mode: Int) {
        if (mode == MODE_INSIDE && (target is FrameLayout || target is RelativeLayout)) {
            removeBubbles(target as ViewGroup)
            target.addView(this, cornerParams(target))
            return
        }
        val parent = target.parent as? ViewGroup ?: return
        if (parent is BubbleHolder) {
            removeBubbles(parent)
            parent.addView(this, cornerParams(parent))
            return
        }
        val index = parent.indexOfChild(target)
        val params = target.layoutParams
        parent.removeView(target)
        val holder = BubbleHolder(context)
        holder.addView(
            target,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        holder.addView(this, cornerParams(holder))
        holder.visibility = target.visibility
        if (params != null) parent.addView(holder, index, params) else parent.addView(holder, index)
    }

    private fun removeBubbles(group: ViewGroup) {
        for (i in group.childCount - 1 downTo 0) {
            if (group.getChildAt(i) is BubbleView) group.removeViewAt(i)
        }
    }

    private fun cornerParams(group: ViewGroup): ViewGroup.LayoutParams {
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        return if (group is RelativeLayout) {
            RelativeLayout.LayoutParams(wrap, wrap).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_END)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            }
        } else {
            FrameLayout.LayoutParams(wrap, wrap, Gravity.TOP or Gravity.END)
        }
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    /**
     * The frame that takes a wrapped target's place, holding the target and its bubble; it shows or hides
     * itself with the target.
     */
    private class BubbleHolder(context: Context) : FrameLayout(context) {
        override fun onChildVisibilityChanged(child: View, oldVisibility: Int, newVisibility: Int) {
            super.onChildVisibilityChanged(child, oldVisibility, newVisibility)
            if (child !is BubbleView) visibility = newVisibility
        }
    }

    companion object {
        /** The target is wrapped in a frame together with the bubble. */
        const val MODE_WRAP = 0

        /** A FrameLayout or RelativeLayout target takes the bubble as a child (other targets are wrapped). */
        const val MODE_INSIDE = 1

        private const val MAX_NUM = 99
        private const val NUM_SIZE_DP = 16f
        private const val DOT_SIZE_DP = 8f
        private val BUBBLE_COLOR = Color.parseColor("#E64545")
    }
}
