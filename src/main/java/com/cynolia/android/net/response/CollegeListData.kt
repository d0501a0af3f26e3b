/*
 * Carries a page of CollegeItem entries with zone title, id and type; isNextPage is an Int.
 */
package com.cynolia.android.net.response

data class CollegeListData(
    var isNextPage:Int?,
    var courseList:ArrayList<CollegeItem>?,
    var zoneTitle:String?,
    var zoneId:String?,
    var zoneType:String?

)
