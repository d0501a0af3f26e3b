/*
 * A response envelope whose data carries the CartData cart summary, which may be null.
 */
package com.cynolia.android.net.response

data class CartResponse(
    var data: CartData?
) : BaseResponse()
