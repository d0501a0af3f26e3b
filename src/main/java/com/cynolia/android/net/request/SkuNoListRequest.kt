/*
 * Builds the call that sends requestBody to mAPI.querySkuNoList and parses the result as an
 * OrderSubmitCouponResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.OrderSubmitCouponResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * The body type is Any, so the compiler does not require requestBody to be a Param.
 */
class SkuNoListRequest : BaseRequest<Any, OrderSubmitCouponResponse>() {
    override fun getCall(): Call<OrderSubmitCouponResponse> {
        return mAPI.querySkuNoList(requestBody)
    }


    class Param {
        var goodsBnCouponDetailDataList: java.util.ArrayList<GoodsBnCouponDetailData>? = null
    }

    class GoodsBnCouponDetailData {
        var skuNo: String? = null
        var goodsCount: Number? = null
    }
}
