/*
 * Adds a nullable PicUploadData payload named data to BaseResponse's fields.
 */
package com.cynolia.android.net.response

data class PicUploadResponse(var data: PicUploadData?) : BaseResponse() {
}
