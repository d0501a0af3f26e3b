package com.cynolia.android.net.response

/**
 * A suggestion for the typed keyword. type is 1 category, 2 brand or 3 keyword, and typeId the id
 * it searches. spanWord is the suggestion with the typed part highlighted, set by the input
 * screen.
 */
data class ThinkData(
    var suggestWord: String?,
    var type: Int?,
    var typeId: String?,
    var hasBrandShowroom: Boolean?,
    var relatedSearchList: List<RelatedItemData>?
) {
    var spanWord: CharSequence? = null
}
