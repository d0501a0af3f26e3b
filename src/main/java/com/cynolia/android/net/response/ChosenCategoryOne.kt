/*
 * Holds a category id, name and URL; ChosenHomeData uses it for both category lists.
 */
package com.cynolia.android.net.response

data class ChosenCategoryOne(
    var categoryId: Int?,
    var categoryName: String?,
    var url: String?
)
