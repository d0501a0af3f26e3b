/*
 * Fetches the goods list for the same SearchParamNew filters as the count request, and adds
 * pageFrom.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewSearchResultResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 *    desc   : 根据筛选条件获取商品列表
 */
class NewSearchResultRequest(var pageFrom:String?) : BaseRequest<SearchFilterResultRequest.SearchParamNew, NewSearchResultResponse>() {
    /**
     * 根据筛选条件获取商品列表
     */
    override fun getCall(): Call<NewSearchResultResponse> {
        // pageFrom goes beside the body and is read at call time, so changing it affects later
        // calls.
        return mAPI.requestNewSearchResult(requestBody,pageFrom)
    }
}
