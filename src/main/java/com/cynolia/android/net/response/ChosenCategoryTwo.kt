/*
 * Holds only a category id and name, without a URL.
 */
package com.cynolia.android.net.response

data class ChosenCategoryTwo(
    var categoryId: Int?,
    var categoryName: String?
)
