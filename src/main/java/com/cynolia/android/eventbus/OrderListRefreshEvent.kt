package com.cynolia.android.eventbus

/**
 *
 * @description 订单列表刷新事件
 *
 */
class OrderListRefreshEvent
