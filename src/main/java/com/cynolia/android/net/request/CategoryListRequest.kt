/*
 * Fetches the top-level category list for the product type given in Param, calls getCategories,
 * and parses the reply as CategoryListResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CategoryListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CategoryListRequest.kt

Describe: 获取一级品类列表
 */
class CategoryListRequest : BaseRequest<CategoryListRequest.Param, CategoryListResponse>() {

    override fun getCall(): Call<CategoryListResponse> {
        return getMAPI().getCategories(getRequestBody())
    }

    data class Param(
        /**
         * 商品类型
         */
        var spuType: Int?
    )
}
