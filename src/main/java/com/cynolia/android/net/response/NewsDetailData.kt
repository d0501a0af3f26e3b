/*
 * Groups a news article's detail with recommended categories and related news items.
 */
package com.cynolia.android.net.response

data class NewsDetailData(
    var informationDetail: InformationDetail?,
    var recommendCategoryDTOS: java.util.ArrayList<NewsDetailRecommendItem>?,
    var relativeInformation: java.util.ArrayList<NewsItem>?
)
