package com.cynolia.android.net.response

/**
 * 购物车，优惠券列表
 */
data class CartCouponData(
    var canReceiveCoupons: ArrayList<CouponItem>?,
    var receivedCoupons: ArrayList<CouponItem>?
)
