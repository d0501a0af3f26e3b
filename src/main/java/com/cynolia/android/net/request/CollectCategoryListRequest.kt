/*
 * Fetches the favorite counts for each top-level category. The parameter type is Any, and the
 * reply is read as CollectCategoryListResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CollectCategoryListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CollectCategoryListRequest.kt

Describe: 一级品类列表收藏数量
 */
class CollectCategoryListRequest : BaseRequest<Any, CollectCategoryListResponse>() {

    override fun getCall(): Call<CollectCategoryListResponse> {
        return getMAPI().getCollectCategoryList(getRequestBody())
    }
}
