/*
 * Finishes the given activity when the dialog's enter button is pressed.
 */
package com.cynolia.android.ui.personal

import android.app.Activity
import android.app.Dialog

import com.solledex.widget.dialog.DialogListener

class CloseListener(val activity: Activity) : DialogListener {

    override fun doEnter(dialog: Dialog?) = activity.finish()
}
