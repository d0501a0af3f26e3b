/*
 * Receives the result of the visitor TUIKit logout after a phone login; success and error are only
 * logged at info level.
 */
package com.cynolia.android.ui.login

import com.blankj.utilcode.util.LogUtils
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack

class VisitorLogoutCallback : IUIKitCallBack{
    override fun onSuccess(data: Any?) {
        LogUtils.i("visitor logout success.")
    }

    override fun onError(module: String?, errCode: Int, errMsg: String?) {
        LogUtils.i("visitor logout error.")
    }
}
