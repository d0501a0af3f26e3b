/*
 * Builds the request for special-sale goods search, which reuses the general search result
 * response. Its set() is simpler than SearchParamNew.set: it copies every selected filter as a
 * type-1 item, with no deduplication and no items derived from id fields.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.response.SearchFilterResultResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class SearchSpecialSaleGoodsResultRequest : BaseRequest<SearchSpecialSaleGoodsResultRequest.SpecialSaleSearchParamNew, SearchFilterResultResponse>() {

    override fun getCall(): Call<SearchFilterResultResponse> {
        return getMAPI().requestSpecialSaleSearchFilterResult(requestBody)
    }

    class SpecialSaleSearchParamNew {
        var keyword: String? = null // 搜索关键字
        var sortType:String? = "0" //排序方式
        var descOrAsc: String? = null //排序方向
        var pageSize: Int? = 20
        var currentPage: Int? = 1
        var lastClickFilterItemId: String = "0"
        var filterItemList: ArrayList<SearchFilterDataNew.FilterItem> = ArrayList()

        /**
         * Clears first, so repeated calls do not pile up items. Null input leaves the list empty,
         * and duplicate selections are kept.
         */
        fun set(selectFilterItemList: List<SearchFilterDataNew.FilterItem>?) {
            filterItemList.clear()
            if(selectFilterItemList != null){
                selectFilterItemList.forEach {
                    filterItemList.add(SearchFilterDataNew.FilterItem(
                        it.id,1,it.attrId,it.mCurSubIdSet))
                }
            }
        }
    }
}
