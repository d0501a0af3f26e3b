/*
 * Holds nullable counts of available, expired and used coupons.
 */
package com.cynolia.android.net.response

data class CouponNum(
        var avaliableCouponNum:Int?,
        var expiredCouponNum:Int?,
        var usedCouponNum:Int?
)
