/*
 * Response wrapper extending BaseResponse whose single payload, OrderRulesData, may be null.
 */
package com.cynolia.android.net.response

data class OrderRulesResponse(var data: OrderRulesData?) : BaseResponse()
