/*
 * Carries recommended keyword strings and SearchWordList entries; either list may be null.
 */
package com.cynolia.android.net.response

data class SearchRecommendAndSpecialData(
        var recommendKeywordList: List<String>?,
        var searchWordList: List<SearchWordList>?
)
