/*
 * Submits a claim settlement order, taking an untyped Any parameter and parsing the reply as
 * CommitAfterSaleResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CommitAfterSaleResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
申请售后提交接口

 */
class ClaimSettlementOrderSubmitRequest : BaseRequest<Any, CommitAfterSaleResponse>() {

    override fun getCall(): Call<CommitAfterSaleResponse> {
        return getMAPI().claimSettlementOrderSubmit(getRequestBody())
    }
}
