package com.cynolia.android.eventbus

/**
 * 更新客户订单tab计数
 * @param count Int?
 */
data class CustomerOrderTabEvent(var count: Int?)
