/*
 * Fetches a page of low-level goods search results: callers fill Param, optionally merging the
 * chosen filters with buildParams, and getCall then posts the inherited requestBody to
 * mAPI.requestLowLevelGoodsResult.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.NewSearchResultResponse
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call
import java.util.ArrayList

class LowLevelGoodsRequest :  BaseRequest<LowLevelGoodsRequest.Param, NewSearchResultResponse>() {
    override fun getCall(): Call<NewSearchResultResponse> {
        return mAPI.requestLowLevelGoodsResult(requestBody)
    }

    class Param {
        var keyword: String? = null
        var categoryId: String? = null
        var brandId: String? = null
        var filterCategoryId: String? = null
        var filterBrandIdList: ArrayList<String> = ArrayList()
        /**
         * Paging starts at page 1 with 20 items per page unless the caller overrides these values.
         */
        var pageNum: Int? = 1
        var pageSize: Int? = 20

        /**
         * For items with id "2", filterCategoryId takes the first selected id, and a later "2"
         * item overwrites it. For items with id "3", every selected id is appended to
         * filterBrandIdList, which is not cleared, so repeated calls accumulate. Items whose
         * selection is null or empty are skipped. For example, ["c1","c2"] under "2" and ["b1"]
         * under "3" give "c1" and [b1].
         */
        fun buildParams(filterItemList: ArrayList<SearchFilterDataNew.FilterItem>){
            filterItemList.forEach {
                if(it.id == "2"){
                    if(it.selectedIdList?.isNullOrEmpty() == false){
                        filterCategoryId = it.selectedIdList?.get(0)
                    }
                }
                if(it.id == "3"){
                    if(it.selectedIdList?.isNullOrEmpty() == false){
                        filterBrandIdList.addAll(it.selectedIdList!!)
                    }
                }
            }
        }
    }
}
