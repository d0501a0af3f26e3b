package com.cynolia.android.eventbus

/**
 * Describe:首页滑动到顶部
 */
class HomeScrollToTopEvent {
}
