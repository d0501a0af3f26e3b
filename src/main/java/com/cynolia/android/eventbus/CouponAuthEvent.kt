package com.cynolia.android.eventbus

/**
 * 控制优惠券打开的弹窗
 */
data class CouponAuthEvent(var hasAuth: Boolean?)
