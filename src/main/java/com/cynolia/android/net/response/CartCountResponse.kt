/*
 * Extends BaseResponse with a nullable CartCountData payload whose totalCount may be null.
 */
package com.cynolia.android.net.response

data class CartCountResponse(
    var data: CartCountData?
) : BaseResponse()
