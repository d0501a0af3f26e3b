package com.cynolia.android.eventbus

/**
 * Describe:新消息提示是否可见
 */
data class ImNewEvent constructor(var visible: Boolean) {
}
