/*
 * Confirm handler that nulls selectCouponCode, then calls onCouponSelect with a CouponSelectEvent
 * holding null, removing any chosen coupon.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.eventbus.CouponSelectEvent

class BuyNowCommitOrderDialogListener8(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        activity.selectCouponCode = null
        activity.onCouponSelect(CouponSelectEvent(null))
    }
}
