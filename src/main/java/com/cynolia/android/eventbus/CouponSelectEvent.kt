package com.cynolia.android.eventbus

/**
 * 标记已选择的优惠券
 * @param couponCode String?
 */
data class CouponSelectEvent(var couponCode: String?)
