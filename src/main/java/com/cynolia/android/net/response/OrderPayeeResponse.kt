/*
 * Response extending BaseResponse whose order payee payload may be null.
 */
package com.cynolia.android.net.response

data class OrderPayeeResponse(
    var data: OrderPayeeData?,
) : BaseResponse()
