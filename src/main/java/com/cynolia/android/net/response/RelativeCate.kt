/*
 * Pairs a category id with its name, and either one may be null.
 */
package com.cynolia.android.net.response

data class RelativeCate(
    var vCategoryId: Int?,
    var categoryName: String?
)
