/*
 * Extends BaseResponse with nullable data that carries a CollectCategoryListData payload.
 */
package com.cynolia.android.net.response

data class CollectCategoryListResponse(
        var data: CollectCategoryListData?
) : BaseResponse()
