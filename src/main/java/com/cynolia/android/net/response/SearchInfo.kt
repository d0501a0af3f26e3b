/*
 * Holds a search's title texts, price-check and category-level values, and keyword-correction
 * fields.
 */
package com.cynolia.android.net.response

data class SearchInfo(
        var titleName: String?,
        var subtitleName: String?,
        var checkPriceAuth: Boolean?,
        var catLevel: Int?,
        var isCorrect: String,
        var correctedKeyword: String
)
