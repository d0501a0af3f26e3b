/*
 * Checks an order and the chosen after-sale type before an after-sale application, sending orderNo
 * and afterSalesTypeId and reading back a BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CheckChooseAfterSaleRequest.kt

Describe:申请售后前校验售后类型，是否选择了售后，是否满足售后类型
 */
class CheckChooseAfterSaleRequest : BaseRequest<CheckChooseAfterSaleRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().checkChooseAfterSale(getRequestBody())
    }

    data class Param(
        var orderNo: String?,
        var afterSalesTypeId: Int?
    )
}
