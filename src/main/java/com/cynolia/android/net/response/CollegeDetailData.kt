/*
 * Holds one info record's id, type, title, area, push-time string and content, each nullable.
 */
package com.cynolia.android.net.response

data class CollegeDetailData(
    var infoId:Int?,
    var infoType:Int?,
    var infoTitle:String?,
    var area:String?,
    var pushTimeStr:String?,
    var infoContent:String?,
)
