/*
 * One search keyword paired with nullable specialUrl and specialCode values.
 */
package com.cynolia.android.net.response

data class SearchWordList(
    var searchKeyword: String?,
    var specialUrl: String?,
    var specialCode: String?
)
