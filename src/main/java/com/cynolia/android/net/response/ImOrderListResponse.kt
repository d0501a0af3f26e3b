/*
 * Extends BaseResponse with an order-list page as its non-null data field.
 */
package com.cynolia.android.net.response

data class ImOrderListResponse(
        var data: ImOrderListData,
): BaseResponse()
