/*
 * Caps a RecyclerView's height: a limit read from styled attributes, or set later, is applied
 * during measurement. The list then grows with its content up to that limit and no further.
 */
package com.cynolia.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R

class MaxHeightRecyclerView : RecyclerView {
    private var mHeight = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    @SuppressLint("ResourceType")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        // Reads the first attribute of the styleable as a dimension. The default of 0 leaves the
        // height uncapped.
        mHeight = a.getLayoutDimension(
            0, 0
        )
        a.recycle()
    }

    fun setMaxHeight(height: Int) {
        mHeight = height
        invalidate()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var heightSpec = heightSpec
        if (mHeight > 0) {
            // AT_MOST lets shorter content keep its own height. With a cap of 400, rows totalling
            // 250 px measure 250, and rows totalling 900 px measure 400.
            heightSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.AT_MOST)
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
