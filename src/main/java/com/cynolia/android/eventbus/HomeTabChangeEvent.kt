package com.cynolia.android.eventbus

/**
 * Describe:首页tab切换
 */
data class HomeTabChangeEvent constructor(var tabPosition:Int) {
}
