package com.cynolia.android.eventbus

/**
 *  购物车页面刷新通知
 */
class CartRefreshEvent {
}
