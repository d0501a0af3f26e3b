/*
 * Extends BaseResponse with a nullable InvoiceInfo as its data, so callers must handle a missing
 * payload.
 */
package com.cynolia.android.net.response

data class InvoiceInfoResponse(
    var data: InvoiceInfo?,
) : BaseResponse()
