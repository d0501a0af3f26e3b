/*
 * Describes a downloadable file; the URL and name may be null, but the size, suffix and byte count
 * may not.
 */
package com.cynolia.android.net.response

class OutBoundDownData(
    val fileUrl: String?,
    val fileName: String?,
    var fileSize: String,
    var fileSuffix: String,
    var fileSizeByte: Int

)
