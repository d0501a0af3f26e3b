package com.cynolia.android.eventbus

/**
 * 我的页红点是否显示
 */
data class MinePointEvent constructor(var showPoint: Boolean)
