package com.cynolia.android.eventbus

/**
 *
 * @description 排序Event
 *
 */
data class MyAttentionTimeTypeSelectEvent(var type: Int?, var typeDesc:String? = null)
