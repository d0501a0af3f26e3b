/*
 * A BaseResponse whose nullable data field carries the SkuInfoData payload.
 */
package com.cynolia.android.net.response

data class GetGoodsBySkuResponse(var data: SkuInfoData?):
    BaseResponse()
