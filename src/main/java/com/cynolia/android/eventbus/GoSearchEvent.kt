package com.cynolia.android.eventbus

/**
 * Description    前往搜索页
 */
data class GoSearchEvent constructor(var defaultKey:String?,var isRecommendHint:Boolean = false)
