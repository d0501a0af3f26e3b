/*
 * Submits a buy-now order and yields an OrderSubmitSuccessResponse; unlike the other requests
 * here, getCall builds the body from mParam with RequestBodyUtils.get rather than using the
 * inherited requestBody.
 */
package com.cynolia.android.net.request

import com.cynolia.android.model.AccountAddressBean
import com.cynolia.android.net.response.OrderSubmitSuccessResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import java.util.ArrayList
import retrofit2.Call

class BuyNowOrderSubmitRequest :
    BaseRequest<BuyNowOrderSubmitRequest.Param, OrderSubmitSuccessResponse>() {
    override fun getCall(): Call<OrderSubmitSuccessResponse> {
        // The body is built when getCall runs, so it reflects whatever mParam holds at that
        // moment.
        return mAPI.buyNowCommitOrder(RequestBodyUtils.get(mParam))
    }

    /**
     * 立即购买提交订单
     * */
    class Param {
        /**
         * Every Param field defaults to null, so the caller sets only those it needs; orderPageSrc
         * is an Int here, but in BuyImmediatelyRequest.Param it is a String.
         */
        var accountAddress: AccountAddressBean? = null // 地址
        var accountAddressId: Int? = null  // 地址id
        var accountInvoinceAddress: AccountAddressBean? = null // 发票地址
        var remarks: String? = null // 备注
        var couponCode: String? = null// 优惠券
        var isCoupons: Int? = null // 优惠券
        var invoinceType: String? = null // 发票

        var activeId: String? = null // 活动
        var pageText: String? = null // 页面标题
        var orderPageSrc: Int? = null  // 渠道标识
        var limitType: String? = null

        var orderSrc: Int? = null          // 订单来源
        var logisticDays: Int? = null      // 预计到货天数
        /**
         * Each SkuBean pairs a sku number with its price, kept as a String, and a goods count.
         */
        var skuList: ArrayList<SkuBean>? = null
    }

    class SkuBean {
        var skuNo: String? = null
        var price: String? = null
        var goodsCount: Int? = null
    }

}
