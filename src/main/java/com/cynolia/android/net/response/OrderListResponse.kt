/*
 * Response wrapper extending BaseResponse whose order list payload may be null.
 */
package com.cynolia.android.net.response

data class OrderListResponse(
        var data: OrderListData?
): BaseResponse()
