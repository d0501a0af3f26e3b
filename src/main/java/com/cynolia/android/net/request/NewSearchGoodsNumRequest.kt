/*
 * Gets the count of goods matching search filters; it reuses
 * SearchFilterResultRequest.SearchParamNew as its parameter type and sends requestBody to
 * mAPI.getNew1FilterSearchCount.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.GetNewFilterSearchCountResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 *    desc   : 获取商品数量
 */
class NewSearchGoodsNumRequest : BaseRequest<SearchFilterResultRequest.SearchParamNew, GetNewFilterSearchCountResponse>() {
    override fun getCall(): Call<GetNewFilterSearchCountResponse> {
        return mAPI.getNew1FilterSearchCount(requestBody)
    }
}
