/*
 * Confirm handler that drops the chosen coupon code and reloads the order through its load
 * container.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.R
import com.cynolia.android.view.LoadContainer

class ReloadOrderListener(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(view: Dialog?) {
        //重新确认订单
        activity.selectCouponCode = null
        val v = activity.findViewById<LoadContainer>(R.id.submit_order_lc)
        // Does nothing if the layout has no such container.
        v?.let {
            it.showLoading()
            it.load()
        }
    }
}
