/*
 * A response envelope whose data holds the cart count-edit result, which may be null.
 */
package com.cynolia.android.net.response

data class CartEditCountResponse(
    var data: CartEditCountData?
) : BaseResponse()
