/*
 * Adds a nullable PicVerCodeData payload named data to BaseResponse's fields.
 */
package com.cynolia.android.net.response

data class PicVerCodeResponse (var data: PicVerCodeData?):BaseResponse() {
}
