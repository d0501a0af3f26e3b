/*
 * Callback whose success and exception handlers are empty and do not call the base class, so both
 * the reply and any error are dropped silently.
 */
package com.cynolia.android.ui.order

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class ReadMessageCallback : BaseCallback<BaseResponse>() {
    override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {

    }

    override fun onException(exception: Exception, content: Any?) {

    }
}
