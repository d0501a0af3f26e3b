/*
 * Response wrapper that carries the list of order cancellation reasons; the list may be null.
 */
package com.cynolia.android.net.response

data class OrderCancelReasonResponse(var data: MutableList<OrderCancelReasonData>?) : BaseResponse()
