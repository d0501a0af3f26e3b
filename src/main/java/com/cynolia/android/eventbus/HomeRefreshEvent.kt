package com.cynolia.android.eventbus

/**
 * Description 首页 刷新通知
 */
data class HomeRefreshEvent  constructor(var force: Boolean = false)
