package com.cynolia.android.eventbus

/**
 * @description 筛选栏目颜色变化
 *
 */
class SyncFilterConditionEvent(var postion: Int) {}
