/*
 * Loads the coupon center listing. It sends the generic body from getRequestBody and defines no
 * Param.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CouponCenterResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class CouponCenterRequest :BaseRequest<Any, CouponCenterResponse>(){
    override fun getCall(): Call<CouponCenterResponse> {
        return getMAPI().couponCenter(getRequestBody())
    }
}
