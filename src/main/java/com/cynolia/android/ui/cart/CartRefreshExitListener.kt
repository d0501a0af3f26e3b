/*
 * Dialog confirm handler that tells event-bus subscribers to refresh the cart, then closes the
 * order submission screen.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.eventbus.CartRefreshEvent

import org.greenrobot.eventbus.EventBus

class CartRefreshExitListener(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(view: Dialog?) {
        EventBus.getDefault().post(CartRefreshEvent())
        activity.finish()
    }
}
