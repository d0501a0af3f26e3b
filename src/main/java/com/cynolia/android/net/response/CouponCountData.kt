/*
 * Holds a nullable count paired with a nullable coupon type value.
 */
package com.cynolia.android.net.response

data class CouponCountData(
    var count: Int?,
    var couponType: Int?,
)
