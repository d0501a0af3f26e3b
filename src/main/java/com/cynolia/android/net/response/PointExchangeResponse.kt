/*
 * Adds a GoodsInfo payload, which cannot be null, to the BaseResponse fields.
 */
package com.cynolia.android.net.response

data class PointExchangeResponse(
        var data: GoodsInfo
) : BaseResponse()
