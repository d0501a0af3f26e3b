/*
 * Handles a photo permission result. If nothing was denied, it opens the presenter's picture
 * picker with the stored fromCamera flag. Otherwise it returns, and first shows a settings dialog
 * if the denial is permanent.
 */
package com.cynolia.android.ui.personal

import android.app.Activity

import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission
import com.cynolia.android.R

/**
 * 相册权限
 */
class GalleryPermissionCallback(
    private val act: Activity,
    private val activity: Activity,
    private val presenter: CompanyAuthPresenter,
    private val fromCamera: Boolean
) : OnPermissionCallback {

    override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
        if (deniedList.isNotEmpty()) {
            if (XXPermissions.isDoNotAskAgainPermissions(act, deniedList)) {
                // The dialog is built on activity, while the permanence check uses act. Its enter
                // button goes through GalleryPermissionSettingsListener to the app details screen.
                XDialog(activity)
                        .setTitle("开启照片权限")
                        .setMessage("未获得照片权限，导致无法上传图片")
                        .setEnterText("去开启")
                        .setEnterTextColor(ColorUtils.getColor(R.color.blue_light))
                        .setListener(GalleryPermissionSettingsListener()).build()
            }
            return
        }
        presenter.gotoPicPickerPage(fromCamera)
    }
}
