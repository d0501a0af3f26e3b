package com.cynolia.android.net.response

/**
 * 招标的时间筛选
 */
data class TenderTimeType(
    var msg:String?,
    var type:Int?
)
