package com.cynolia.android.eventbus

data class GooseDetailOpenEvent constructor(var courseId:Int?, var courseLink:String?)
