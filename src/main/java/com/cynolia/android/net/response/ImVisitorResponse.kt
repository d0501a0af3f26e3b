/*
 * Extends BaseResponse with a non-null ImVisitorData payload, so the visitor id is reached through
 * data.
 */
package com.cynolia.android.net.response

data class ImVisitorResponse(var data: ImVisitorData): BaseResponse() {

}
