/*
 * Collects a coupon through collectCoupon. It sends the body from getRequestBody and expects only
 * a BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class CouponCollectRequest:BaseRequest<Any, BaseResponse>(){
    override fun getCall(): Call<BaseResponse> {
        return getMAPI().collectCoupon(getRequestBody())
    }


    /**
     * Holds the coupon id as a nullable Int.
     */
    data class Param(
        var couponId:Int?
    )
}
