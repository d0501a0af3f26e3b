package com.cynolia.android.ui.tender

import com.cynolia.android.net.response.TenderFilterResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer

/**
 * Answer of a tender list page: the container shows the list (or its error view), the page goes to
 * the presenter's screen, and the screen hears when the request has ended either way.
 */
class TenderFilterCallback(lc: LoadContainer, private val presenter: TenderFilterPresenter) :
    CallBackWithLC<TenderFilterResponse>(lc) {

    override fun onSuccess(response: TenderFilterResponse?, userCore: UserCore?) {
        super.onSuccess(response, userCore)
        presenter.view?.tenderListSuccess(response?.data)
    }

    override fun onLoadEnd(isSuccess: Boolean?) {
        presenter.view?.tenderListEnd(isSuccess)
    }
}
