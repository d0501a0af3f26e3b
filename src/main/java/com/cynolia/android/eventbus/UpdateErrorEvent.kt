package com.cynolia.android.eventbus

/**
 *
 * @description 应用升级提示
 *
 */
data class UpdateErrorEvent(var url: String?)
