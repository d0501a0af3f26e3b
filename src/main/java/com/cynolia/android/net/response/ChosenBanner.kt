/*
 * Holds one banner's image URL, link URL and numeric show type.
 */
package com.cynolia.android.net.response

data class ChosenBanner(
    var imgUrl: String?,
    var url: String?,
    var showType: Int?
)
