package com.cynolia.android.eventbus

/**
 * @description 高对比度适配event
 *
 */
data class ThemeChangeEvent(var isLightTxt: Boolean)
