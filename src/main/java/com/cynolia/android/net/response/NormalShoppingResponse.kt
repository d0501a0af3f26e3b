/*
 * Wraps NormalShoppingData in a nullable data field on top of BaseResponse.
 */
package com.cynolia.android.net.response

data class NormalShoppingResponse(
    var data: NormalShoppingData?
) : BaseResponse()
