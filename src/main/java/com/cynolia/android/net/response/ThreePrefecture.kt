/*
 * Holds one zone's id, type, title and list of course data.
 */
package com.cynolia.android.net.response

/**
 * All four fields are nullable.
 */
data class ThreePrefecture(
        var zoneId: Int?
        , var zoneType: Int?
        , var zoneTitle: String?
        , var courseList: List<CourseInfoData>?
)
