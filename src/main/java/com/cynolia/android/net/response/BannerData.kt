/*
 * Groups an image link, image id, jump link and showType, each nullable.
 */
package com.cynolia.android.net.response

data class BannerData(
        var imgLink: String?,
        var imgId: Int?,
        var jumpLink: String?,
        var showType: String?
) {
}
