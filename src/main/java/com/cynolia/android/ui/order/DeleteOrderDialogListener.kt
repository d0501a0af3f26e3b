/*
 * Connects a confirm dialog to the order detail screen: only confirming starts the order delete
 * request, and cancel and dismiss keep the default DialogListener behaviour.
 */
package com.cynolia.android.ui.order

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener

class DeleteOrderDialogListener(private val activity: OrderDetailActivity) : DialogListener {
    override fun doCancel(dialog: Dialog?) {
        super.doCancel(dialog)
    }

    override fun doDismiss() {
        super.doDismiss()
    }

    override fun doEnter(dialog: Dialog?) {
        activity.requestOrderDelete()
    }

}
