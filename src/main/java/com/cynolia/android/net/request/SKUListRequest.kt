/*
 * Builds the paged SKU list call by turning mParam into a request body with RequestBodyUtils.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SKUListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class SKUListRequest : BaseRequest<SKUListRequest.Param, SKUListResponse>() {

    override fun getCall(): Call<SKUListResponse> = mAPI.getSKUList(RequestBodyUtils.get(mParam))

    /**
     * pageNo and pageSize must always be given, while categoryId and indexTab may be left out.
     */
    data class Param (
        var pageNo:Int,
        var pageSize: Int,
        var categoryId: Int? = null,
        var indexTab: Int?=1,
    )
}
