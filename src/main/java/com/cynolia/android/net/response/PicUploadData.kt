/*
 * Holds a url, resourceId and immortality flag; each may be null.
 */
package com.cynolia.android.net.response

data class PicUploadData(
    var url: String?,
    var resourceId: String?,
    var immortality: Boolean?
)
