/*
 * Groups recommended news items with a nullable Int type code; both the code and the list may be
 * absent.
 */
package com.cynolia.android.net.response

data class NewsRecommendData(
    var vdTopNewsType: Int?,
    var topNewsInformations: ArrayList<NewsRecommendItem>?
)
