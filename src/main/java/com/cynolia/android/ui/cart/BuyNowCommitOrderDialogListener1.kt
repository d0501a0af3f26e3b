/*
 * Confirm handler for the order screen that posts a CartRefreshEvent on the default EventBus, then
 * finishes SubmitOrderActivity, in that order.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.eventbus.CartRefreshEvent

import org.greenrobot.eventbus.EventBus

class BuyNowCommitOrderDialogListener1(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        EventBus.getDefault().post(CartRefreshEvent())
        activity.finish()
    }
}
