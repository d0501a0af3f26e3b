/*
 * Confirm handler that calls the activity's coupon selection handler directly with an event built
 * from null.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.eventbus.CouponSelectEvent

class CouponSelectListener(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(view: Dialog?) {
        activity.onCouponSelect(CouponSelectEvent(null))
    }
}
