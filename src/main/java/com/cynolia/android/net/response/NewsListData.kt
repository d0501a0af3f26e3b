/*
 * Pairs a nullable list of NewsItem entries with a nullable next-page indicator, stored as an Int
 * rather than a Boolean.
 */
package com.cynolia.android.net.response

data class NewsListData(
    var isExistNextPage: Int?,
    var informationList: ArrayList<NewsItem>?
)
