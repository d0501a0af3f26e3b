package com.cynolia.android.eventbus

/**
 * 更新优惠券使用说明
 */
data class CouponRuleEvent(var rule: String?)
