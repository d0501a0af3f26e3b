/*
 * Response wrapper that carries the order detail data, which may be null.
 */
package com.cynolia.android.net.response

data class OrderDetailResponse(var data: OrderDetailData?) : BaseResponse()
