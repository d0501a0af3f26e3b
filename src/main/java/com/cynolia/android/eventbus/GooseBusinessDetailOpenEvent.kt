package com.cynolia.android.eventbus

/**
 * Describe:打开企业课程
 */
data class GooseBusinessDetailOpenEvent constructor(var courseId:Int?, var courseLink:String?, var isBanner:Boolean = false)
