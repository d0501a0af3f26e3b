/*
 * Wraps a nullable ShareLinkData payload in the shared BaseResponse envelope.
 */
package com.cynolia.android.net.response

data class ShareLinkResponse(var data: ShareLinkData?) : BaseResponse() {

}
