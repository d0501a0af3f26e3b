package com.cynolia.android.net.response

/**
 * The splash ad. advertiseId 0 or null means no ad; frequency is the daily limit and
 * timeInterval the minimum milliseconds between two shows.
 */
data class SplashAdData(
    var advertiseId: Int?,
    var imgUrl: String?,
    var showType: Int?, //跳转类型
    var url: String?, //跳转值
    var displayTime: Int?, //展示秒数
    var frequency: Int?,
    var timeInterval: Long?
)
