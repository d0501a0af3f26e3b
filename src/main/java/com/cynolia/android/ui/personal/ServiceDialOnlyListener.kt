/*
 * Handles only the enter button, opening the dialer with the service number minus hyphens; no
 * activity is finished.
 */
package com.cynolia.android.ui.personal

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.blankj.utilcode.util.PhoneUtils
import com.cynolia.android.config.VDConfig

class ServiceDialOnlyListener : DialogListener {

    override fun doEnter(dialog: Dialog?) = PhoneUtils.dial(VDConfig.SERVICE_NUMBER.replace("-", ""))
}
