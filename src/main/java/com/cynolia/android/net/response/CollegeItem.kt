/*
 * Describes one course entry with category, link, publish time, visit count, top flag and image;
 * every field is nullable.
 */
package com.cynolia.android.net.response

data class CollegeItem(
    var courseTitle:String?,
    var summary:String?,
    var categoryId:Int?,
    var categoryName:String?,
    var courseId:Int?,
    var courseLink:String?,
    var courseType:Int?,
    var publishTime:String?,
    var visitNumber:Long?,
    var isTop:Int?,
    var imgUrl:String?,
)
