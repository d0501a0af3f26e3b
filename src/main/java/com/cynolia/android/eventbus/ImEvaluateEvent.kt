package com.cynolia.android.eventbus

/**
 * Describe:评价提交事件
 */
class ImEvaluateEvent constructor(var evaluateId: Int?) {
}
