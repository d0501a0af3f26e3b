/*
 * Fetches cart coupon data through mAPI.cartCoupon into a CartCouponResponse, with an Any
 * parameter type and no Param class.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CartCouponResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class CartCouponRequest : BaseRequest<Any, CartCouponResponse>() {
    override fun getCall(): Call<CartCouponResponse> {
        return mAPI.cartCoupon(requestBody)
    }
}
