/*
 * Confirm handler that calls buyNowCommitOrder(true, n), taking n from the response's
 * surplusBuyNum, or 0 when data, limitInfo or that count is null.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.net.response.OrderSubmitSuccessResponse

class BuyNowCommitOrderDialogListener5(private val activity: SubmitOrderActivity, private val response: OrderSubmitSuccessResponse) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        val maxNum = response.data?.limitInfo?.surplusBuyNum?: 0
        activity.buyNowCommitOrder(true, maxNum)
    }
}
