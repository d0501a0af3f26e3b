/*
 * Caps the goods list's height inside the coupon dialog. On the first global layout it removes
 * itself so it runs only once, then keeps the measured height if it is within the px_640 dimension
 * and uses that dimension otherwise.
 */
package com.cynolia.android.ui.coupon

import android.view.View
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.dialog.ViewDialog
import com.cynolia.android.R

class GoodsRangeLayoutListener(
    private val goodsRec: RecyclerView,
    private val dialog: ViewDialog,
    private val itemView: View
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val layoutParams = goodsRec.layoutParams
        goodsRec.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val maxSize =
            itemView.context.resources.getDimensionPixelSize(R.dimen.px_640)
        layoutParams.apply {
            if (goodsRec.height <= maxSize) {
                height = goodsRec.height
            } else {
                height = maxSize
            }
        }
        // Assigning the layout params back asks the view to lay out again with the capped height.
        goodsRec.layoutParams = layoutParams
    }

}
