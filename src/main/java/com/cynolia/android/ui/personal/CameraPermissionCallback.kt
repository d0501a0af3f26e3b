/*
 * Reacts to a camera permission result: if anything was denied it returns, otherwise it asks the
 * presenter for gallery permission with true as the second argument.
 */
package com.cynolia.android.ui.personal

import android.app.Activity

import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.base.IPermission

/**
 * 相机权限
 */
class CameraPermissionCallback(private val act: Activity, private val presenter: CompanyAuthPresenter) :
    OnPermissionCallback {

    override fun onResult(grantedList: MutableList<IPermission>, deniedList: MutableList<IPermission>) {
        if (deniedList.isNotEmpty()) {
            // Only denials marked do-not-ask-again get the toast; other denials return silently.
            if (XXPermissions.isDoNotAskAgainPermissions(act, deniedList)) {
                ToastUtils.showShort("缺少必要权限，请去设置页面打开相应权限")
            }
            return
        }
        presenter.requireGalleryPermission(act, true)
    }
}
