/*
 * Pairs a nullable numeric categoryId with a non-null categoryName string.
 */
package com.cynolia.android.net.response

data class CollectCategoryData(
        var categoryId: Int?,
        var categoryName: String
)
