/*
 * Confirm handler that resubmits the buy-now order via buyNowCommitOrder(true, n), where n is the
 * response's activeAvailableStock, or 0 if data, limitInfo or stock is null.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.net.response.OrderSubmitSuccessResponse

class BuyNowCommitOrderDialogListener4(private val activity: SubmitOrderActivity, private val response: OrderSubmitSuccessResponse) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        val maxNum = response.data?.limitInfo?.activeAvailableStock?: 0
        activity.buyNowCommitOrder(true, maxNum)
    }
}
