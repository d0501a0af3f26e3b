/*
 * Opens the app's system details settings page when the dialog's enter button is pressed.
 */
package com.cynolia.android.ui.personal

import android.app.Dialog

import com.solledex.widget.dialog.DialogListener
import com.blankj.utilcode.util.PermissionUtils

/**
 * 用户手动授权 相册权限的监听器
 */
class GalleryPermissionSettingsListener : DialogListener {

    override fun doEnter(dialog: Dialog?) = PermissionUtils.launchAppDetailsSettings()
}
