/*
 * Extends BaseResponse and carries a nullable HomeSkuData as its data payload.
 */
package com.cynolia.android.net.response

data class SKUListResponse(
    var data: HomeSkuData?
) : BaseResponse()
