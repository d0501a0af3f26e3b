/*
 * Describes one picture as an image domain plus several nullable url variants.
 */
package com.cynolia.android.net.response

data class Pic(
    var imgDomain: String?,
    var url: String?,
    var url160: String?,
    var url120: String?,
    var url215: String?,
    var url800: String?,
    var urlWithoutDomain: String?
)
