/*
 * Handles the company auth info request by forwarding responses to the presenter's Handler. Normal
 * successes are sent with what 251 and business errors with what 252, each carrying the response
 * as obj. Other failures send nothing and set getAuthStateSuccess to false.
 */
package com.cynolia.android.ui.personal

import com.cynolia.android.net.response.CompanyAuthInfoResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer

/**
 * 获取企业认证信息，查看认证状态
 */
class RequestCompanyAuthCallback(container: LoadContainer?, private val presenter: CompanyAuthPresenter) :
    CallBackWithLC<CompanyAuthInfoResponse>(container) {

    override fun onSuccess(response: CompanyAuthInfoResponse?, userCore: UserCore?) {
        // Each override runs the base CallBackWithLC handling first, before anything is sent to
        // the handler.
        super.onSuccess(response, userCore)
        response?.also {
            // Nothing is sent when the response or the presenter's handler is null.
            presenter.mHandler?.apply {
                val msg = obtainMessage()
                msg.what = 251
                msg.obj = it
                sendMessage(msg)
            }
        }
    }

    override fun onBusinessException(exception: BaseCallback.Exception, response: CompanyAuthInfoResponse?) {
        super.onBusinessException(exception, response)
        response?.also {
            presenter.mHandler?.apply {
                val msg = obtainMessage()
                msg.what = 252
                msg.obj = it
                sendMessage(msg)
            }
        }
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        super.onException(exception, content)
        presenter.getAuthStateSuccess = false
    }
}
