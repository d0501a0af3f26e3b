package com.cynolia.android.net.response

/**
 * The user's coupons of one type, the usage rule and the counts per type; all may be null.
 */
data class MineCouponData(
    var couponList: ArrayList<CouponItem>?,
    var couponRule: String?,
    var couponNum: CouponNum?
)
