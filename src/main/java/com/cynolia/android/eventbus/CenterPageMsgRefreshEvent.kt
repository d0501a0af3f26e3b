package com.cynolia.android.eventbus

/**
 * * 账号消息事件
 */
class CenterPageMsgRefreshEvent
