/*
 * Confirm handler whose only action is calling getDefaultAddress on the order activity; the dialog
 * is ignored.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener

class BuyNowCommitOrderDialogListener12(private val activity: SubmitOrderActivity) : DialogListener {
    override fun doEnter(dialog: Dialog?) {
        activity.getDefaultAddress()
    }
}
