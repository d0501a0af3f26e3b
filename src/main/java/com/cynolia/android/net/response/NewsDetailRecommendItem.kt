/*
 * One recommended category on a news detail page, with two IDs and a name.
 */
package com.cynolia.android.net.response

data class NewsDetailRecommendItem(
    var erpCategoryId: Int?,
    var categoryId: Int?,
    var categoryName: String?
)
