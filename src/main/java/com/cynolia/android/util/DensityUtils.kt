package com.cynolia.android.util

import android.content.Context
import android.util.TypedValue
import com.blankj.utilcode.util.Utils

/**
 * dp to pixels with the context's display density; a null context falls back to the application's.
 */
object DensityUtils {

    /**
     * The exact pixel value, e.g. 10dp at density 3 gives 30.0.
     */
    @JvmStatic
    fun dp2px(context: Context?, dpValue: Float): Float {
        val metrics = (context ?: Utils.getApp()).resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics)
    }

    /**
     * Whole pixels, rounded half up (towards zero for negative values), e.g. 10.5dp at density 2 gives 21.
     */
    @JvmStatic
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = (context ?: Utils.getApp()).resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
