package com.cynolia.android.eventbus

/**
 * 刷新优惠券
 */
class CouponRefreshEvent
