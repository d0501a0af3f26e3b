/*
 * Checks a set of cart lines before submission by sending their IDs in Param to cartPreSubmit, and
 * reads back only a BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CartPreSubmitRequest.kt

Describe:购物车提交预查
 */
class CartPreSubmitRequest : BaseRequest<CartPreSubmitRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().cartPreSubmit(getRequestBody())
    }

    data class Param(
        /**
         * 商品Id
         */
        var carMxIdList: MutableList<Int>?
    )
}
