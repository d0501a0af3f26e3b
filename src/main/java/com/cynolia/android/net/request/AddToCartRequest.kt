/*
 * Builds the add-to-cart call from a SKU number and a count. The pageFrom given at construction is
 * sent as a header on every call.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AddToCartRequest(var pageFrom:String)  : BaseRequest<AddToCartRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().cartAdd(getRequestBody(),pageFrom)
    }

    data class Param(
        //skuNo
        var skuNo: String?,
        //购买数量
        var count: Int?
    )

}
