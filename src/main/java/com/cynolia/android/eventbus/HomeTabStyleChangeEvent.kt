package com.cynolia.android.eventbus

/**
 * Description 首页的tab 样式是否切换
 */

data class HomeTabStyleChangeEvent constructor(var isTopState: Boolean) {
}
