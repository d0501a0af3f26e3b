/*
 * Coupon center payload: an optional CouponItem list and a rule text.
 */
package com.cynolia.android.net.response

data class CouponCenterData (var couponList:ArrayList<CouponItem>?,
                             var couponRule:String?
                             )
