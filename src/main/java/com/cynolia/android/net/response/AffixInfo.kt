/*
 * Holds a file's name, suffix, size and icon type, each defaulting to null.
 */
package com.cynolia.android.net.response

data class AffixInfo(
        var iconType: Int? = null,
        var fileName: String? = null,
        var fileSuffix: String? = null,
        var fileSize: Int? = null
)
