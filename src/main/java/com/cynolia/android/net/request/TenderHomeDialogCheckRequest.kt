/*
 * Builds the call that passes requestBody, typed Any, to mAPI.checkTenderHomeDialog and expects a
 * TenderHomeDialogResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderHomeDialogResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class TenderHomeDialogCheckRequest : BaseRequest<Any, TenderHomeDialogResponse>() {
    override fun getCall(): Call<TenderHomeDialogResponse> {
        return mAPI.checkTenderHomeDialog(requestBody)
    }


}
