/*
 * Response wrapper extending BaseResponse; its OrderTicketsData payload may be null.
 */
package com.cynolia.android.net.response

data class OrderTicketsResponse(
        var data: OrderTicketsData?
) : BaseResponse()
