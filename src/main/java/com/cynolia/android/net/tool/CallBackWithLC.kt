package com.cynolia.android.net.tool

import com.cynolia.android.net.response.UserCore
import com.cynolia.android.view.LoadContainer

/**
 * Drives a LoadContainer: the content shows on success, its network error view when the network fails and the
 * error view on any other failure. Callers that find the answer empty call showEmpty after super.onSuccess.
 */
open class CallBackWithLC<T>(private val loadContainer: LoadContainer?) : BaseCallback<T>(false) {
    override fun onSuccess(response: T?, userCore: UserCore?) {
        loadContainer?.showContent()
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        super.onException(exception, content)
        if (exception == BaseCallback.Exception.Network) loadContainer?.showNetError() else loadContainer?.showError()
    }
}
