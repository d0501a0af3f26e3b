package com.cynolia.android.eventbus

/**
 *
 * @description 我的关注取消关注刷新
 *
 */
class MyAttentionDeleteEvent
