/*
 * Builds the Linkflow coupon-drawing call by posting the inherited requestBody to
 * mAPI.linkflowDrawCouponData; Param carries a nullable integer couponsId.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class LinkflowDrawCouponRequest : BaseRequest<LinkflowDrawCouponRequest.Param, BaseResponse>() {

    data class Param(
        var couponsId: Int?
    )

    override fun getCall(): Call<BaseResponse> = mAPI.linkflowDrawCouponData(requestBody)
}
