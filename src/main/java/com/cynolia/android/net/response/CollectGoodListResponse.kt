/*
 * Extends BaseResponse with nullable data that carries a CollectGoodListData payload.
 */
package com.cynolia.android.net.response

data class CollectGoodListResponse(
        var data: CollectGoodListData?
) : BaseResponse()
