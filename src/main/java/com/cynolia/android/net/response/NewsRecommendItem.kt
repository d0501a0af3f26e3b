/*
 * Holds one recommended headline: its info id, category id and title, each nullable, so every use
 * needs a null check.
 */
package com.cynolia.android.net.response

data class NewsRecommendItem(
    var infoId: Int?,
    var categoryId: Int?,
    var title: String?
)
