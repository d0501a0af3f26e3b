/*
 * Holds nullable, mutable fields for one picture: an image domain and several URL strings.
 */
package com.cynolia.android.net.response

data class FirstPic(
    var imgDomain: String?,
    var url: String?,
    var url160: String?,
    var url360: String?,
    var url800: String?,
    var urlWithoutDomain: String?,
)
