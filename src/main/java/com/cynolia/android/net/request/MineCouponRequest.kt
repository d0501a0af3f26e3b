/*
 * Requests the user's coupons; getCall sends the inherited requestBody to mAPI.mineCoupon.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.MineCouponResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 *    desc   : 我的优惠券接口
 */

class MineCouponRequest : BaseRequest<MineCouponRequest.Param, MineCouponResponse>() {

    override fun getCall(): Call<MineCouponResponse> {
        return mAPI.mineCoupon(requestBody)
    }

    /**
     * couponStatus has no default, so every Param must be given one, possibly null.
     */
    data class Param(
        var couponStatus:Int?
    )
}
