/*
 * Holds only a nullable vercode string for recommended keywords.
 */
package com.cynolia.android.net.response

class RecommendKeywordListData {
    var vercode: String? = null
}
