package com.cynolia.android.eventbus

/**
 * * 个人中心页面刷新
 */
class CenterPageRefreshEvent
