/*
 * Response wrapper extending BaseResponse; its OrderSubmitCouponData payload may be null.
 */
package com.cynolia.android.net.response

data class OrderSubmitCouponResponse(var data: OrderSubmitCouponData?) : BaseResponse()
