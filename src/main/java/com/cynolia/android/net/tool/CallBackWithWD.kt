/*
 * Closes a waiting dialog when a request ends, whether it succeeds or raises an exception.
 */
package com.cynolia.android.net.tool

import com.cynolia.android.net.response.UserCore
import com.cynolia.android.ui.dialog.WaitingDialog

open class CallBackWithWD<T>(var waitingDialog: WaitingDialog) : BaseCallback<T>(false) {
    /**
     * Does not call super, so success only dismisses the dialog.
     */
    override fun onSuccess(response: T?, userCore: UserCore?) {
        waitingDialog.dismiss()
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        super.onException(exception, content)
        waitingDialog.dismiss()
    }
}
