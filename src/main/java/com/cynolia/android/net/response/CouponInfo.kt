/*
 * Groups a coupon text and count with two lists of CouponItem.
 */
package com.cynolia.android.net.response

data class CouponInfo(
    var couponStr: String?,
    var couponCount: Int?,
    var noReceiveCoupon: ArrayList<CouponItem>?,
    var receiveCoupon: ArrayList<CouponItem>?
)
