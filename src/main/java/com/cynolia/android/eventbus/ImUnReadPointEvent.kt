package com.cynolia.android.eventbus

/**
 * Description  IM 未读红点是否显示
 */
data class ImUnReadPointEvent constructor(var showPoint: Boolean) {
}
