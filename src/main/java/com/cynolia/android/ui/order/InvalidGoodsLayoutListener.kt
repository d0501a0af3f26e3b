/*
 * Caps the height of the invalid goods RecyclerView after its first layout, keeping its measured
 * height up to the px_640 dimension and fixing it at that dimension above it.
 */
package com.cynolia.android.ui.order

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.android.R

class InvalidGoodsLayoutListener(
        private val invalidGoodsView: View,
        private val activity: OrderDetailActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val invalidGoodsRecycleView = invalidGoodsView.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)
        invalidGoodsRecycleView?.let {
            val params = it.layoutParams
            // Removed first so the height is set only once, because assigning layoutParams below
            // starts another layout pass.
            it.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val maxHeight = activity.resources.getDimensionPixelSize(R.dimen.px_640)
            // For example, if the cap resolves to 640 px, a measured 500 px stays 500 and 900 px
            // becomes 640.
            if (it.height <= maxHeight) {
                params.height = it.height
            } else {
                params.height = maxHeight
            }
            it.layoutParams = params
        }
    }
}
