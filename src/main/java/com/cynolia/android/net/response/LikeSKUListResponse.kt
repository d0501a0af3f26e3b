/*
 * Wraps a nullable HomeLikeSkuData payload in a BaseResponse.
 */
package com.cynolia.android.net.response

data class LikeSKUListResponse(
    var data: HomeLikeSkuData?,
): BaseResponse()
