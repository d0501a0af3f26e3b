package com.cynolia.android.eventbus

/**
 * Describe:详情页刷新事件
 */
class GoodDetailRefreshEvent constructor(var fromType:Int) {
}
