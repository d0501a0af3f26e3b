/*
 * Wraps a nullable SearchFilterDataNew payload in the BaseResponse envelope.
 */
package com.cynolia.android.net.response

data class SearchFilterResultResponse(
        var data: SearchFilterDataNew?
): BaseResponse() {
}
