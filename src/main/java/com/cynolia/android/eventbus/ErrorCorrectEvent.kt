package com.cynolia.android.eventbus

/**
 * * app提交信息纠错的刷新事件
 */
class ErrorCorrectEvent
