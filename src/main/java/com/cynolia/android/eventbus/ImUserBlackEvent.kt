package com.cynolia.android.eventbus

/**
 * Describe: 人是否被拉黑
 **/
data class ImUserBlackEvent constructor(var flag: Boolean)
