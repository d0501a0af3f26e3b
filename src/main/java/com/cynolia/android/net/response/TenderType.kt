package com.cynolia.android.net.response

/**
 * 招标的类型筛选
 */
data class TenderType(
    var msg:String?,
    var type:Int?,
    var select:Int?=0
)
