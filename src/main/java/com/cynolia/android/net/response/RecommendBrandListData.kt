/*
 * Holds only a nullable vercode string for recommended brands.
 */
package com.cynolia.android.net.response

class RecommendBrandListData {
    var vercode: String? = null
}
