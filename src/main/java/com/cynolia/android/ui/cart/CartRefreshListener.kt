/*
 * Confirm handler that posts a cart refresh event, then finishes the submission screen.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.eventbus.CartRefreshEvent

import org.greenrobot.eventbus.EventBus

/**
 * Declared open, so a subclass may override doEnter.
 */
open class CartRefreshListener(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(view: Dialog?) {
        //刷新购物车
        EventBus.getDefault().post(CartRefreshEvent())
        activity.finish()
    }
}
