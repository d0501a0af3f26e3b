/*
 * Pairs claimable and already received coupon lists; either list may be null.
 */
package com.cynolia.android.net.response

data class OrderSubmitCouponData(var canReceiveCoupons: ArrayList<CouponItem>?, var receivedCoupons: ArrayList<CouponItem>?)
