/*
 * Applies a coupon through mAPI.useCoupon; the parameter type is Any, so no Param class fixes its
 * shape, and getRequestBody() builds the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderSubmitCouponResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class OrderSubmitCouponRequest: BaseRequest<Any, OrderSubmitCouponResponse>() {

    override fun getCall(): Call<OrderSubmitCouponResponse> {
        return mAPI.useCoupon(getRequestBody())
    }

}
