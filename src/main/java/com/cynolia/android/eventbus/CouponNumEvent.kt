package com.cynolia.android.eventbus

import com.cynolia.android.net.response.CouponNum

/**
 * 更新优惠券已领取数量
 * @param numBean CouponNum?
 */
data class CouponNumEvent(var numBean: CouponNum?)
