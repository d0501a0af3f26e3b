/*
 * One news list entry, with title, ID, publish time, view count, top flag and image.
 */
package com.cynolia.android.net.response

data class NewsItem(
    var title: String?,
    var infoId: Int?,
    var publishTime: String?,
    var viewCounts: Long?,
    var isTop: Int?,
    var imgUrl: String?
)
