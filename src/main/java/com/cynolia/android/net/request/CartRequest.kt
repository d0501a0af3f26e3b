/*
 * Loads the cart through cartList. Param carries the commit flag that decides whether selected
 * items are updated, plus an optional coupon code, and the reply is parsed as CartResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CartRequest.kt

Describe:购物车
 */
class CartRequest : BaseRequest<CartRequest.Param, CartResponse>() {

    override fun getCall(): Call<CartResponse> {
        return getMAPI().cartList(getRequestBody())
    }

    data class Param(
        /**
         * 是不是确定购买的根据状态更新选中的商品
         * 1 确定更新购物环商品状态
         * 2 不更新
         */
        var isCommit: Int?,
        var couponCode: String?,
    )
}
