/*
 * Changes whether cart items are selected. Param gives the status and the target line, and the
 * reply is a plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CartSelectRequest.kt

Describe:更改购物车商品的选中状态
 */
class CartSelectRequest : BaseRequest<CartSelectRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().cartSelect(getRequestBody())
    }

    /**
     * Going by the field comments, a status of 1 with a carMxId of 0 selects every line.
     */
    data class Param(
        /**
         * 选中的状态 1-选中 0-未选中
         */
        var status: Int,
        /**
         * 购物车商品ID  全选-0 其他-->>商品id
         */
        var carMxId: Int?
    )
}
