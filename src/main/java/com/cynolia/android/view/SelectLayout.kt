package com.cynolia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynolia.android.R

/**
 * Option chips that wrap onto as many rows as they need; a tap selects or unselects one, and any number can be
 * selected. selectedChildren lists the selected chips in the order they were selected.
 */
class SelectLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val spacing = resources.getDimensionPixelSize(R.dimen.px_20)
    private val selected = ArrayList<View>()

    /** The selected chips, first selected first. */
    val selectedChildren: List<View>
        get() = ArrayList(selected)

    /** Replaces the chips with one per text, each inflated from itemLayout (a TextView); none is selected. */
    fun resetChildren(itemLayout: Int, texts: List<String>) {
        removeAllViews()
        selected.clear()
        val inflater = LayoutInflater.from(context)
        for (text in texts) {
            val child = inflater.inflate(itemLayout, this, false)
            (child as? TextView)?.text = text
            child.setOnClickListener { toggle(it) }
            addView(child)
            showState(child)
        }
    }

    /** Selects the chip at this index (nothing when there is none). */
    fun selectChildOfIndex(index: Int) {
        val child = getChildAt(index) ?: return
        if (!child.isSelected) toggle(child)
    }

    private fun toggle(child: View) {
        child.isSelected = !child.isSelected
        if (child.isSelected) selected.add(child) else selected.remove(child)
        showState(child)
    }

    private fun showState(child: View) {
        child.setBackgroundResource(
            if (child.isSelected) R.drawable.bg_e5f5ff_solid_6_radius else R.drawable.bg_f5f7fa_solid_6_radius
        )
        (child as? TextView)?.setTextColor(
            ContextCompat.getColor(context, if (child.isSelected) R.color.color_0099ff else R.color.color_333)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val maxWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        var usedWidth = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val w = child.measuredWidth
            if (lineWidth > 0 && lineWidth + spacing + w > maxWidth) {
                height += lineHeight + spacing
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += (if (lineWidth > 0) spacing else 0) + w
            lineHeight = maxOf(lineHeight, child.measuredHeight)
            usedWidth = maxOf(usedWidth, lineWidth)
        }
        height += lineHeight
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            val w = child.measuredWidth
            if (x > paddingLeft && x + w > maxRight) {
                x = paddingLeft
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(x, y, x + w, y + child.measuredHeight)
            x += w + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
