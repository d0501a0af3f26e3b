/*
 * Enter opens the phone dialer with VDConfig.SERVICE_NUMBER stripped of hyphens, and cancel
 * finishes the activity.
 */
package com.cynolia.android.ui.personal

import android.app.Activity
import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.android.config.VDConfig

class ServiceCallListener(val activity: Activity) : DialogListener {

    override fun doEnter(dialog: Dialog?) = PhoneUtils.dial(VDConfig.SERVICE_NUMBER.replace("-", ""))

    override fun doCancel(dialog: Dialog?) = activity.finish()
}
