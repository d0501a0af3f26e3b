/*
 * Holds a course's title, ids, publish time, type, link, image, visit count, summary and days, all
 * nullable.
 */
package com.cynolia.android.net.response

data class CourseInfoData(
        var courseTitle:String?,
        var valvozaCourseId:String?,
        var publishTime:String?,
        var courseType:Int?,
        var courseLink:String?,
        var imgUrl:String?,
        var visitNumber:Int?,
        var summary:String?,
        var courseId:Int?,
        var days:String?
)
