package com.cynolia.android.eventbus

/**
 *
 * @description 重置
 *
 */
class ResetEvent {
}
