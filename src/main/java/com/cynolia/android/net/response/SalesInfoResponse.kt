/*
 * Extends BaseResponse and carries a nullable SalesInfo as its data payload.
 */
package com.cynolia.android.net.response

data class SalesInfoResponse(
    var data: SalesInfo?
) : BaseResponse()
