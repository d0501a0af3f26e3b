/*
 * Builds the request for the single- and multi-brand search results endpoint. SearchParamNew holds
 * the query fields, and set() turns the single-id fields plus the user's chosen filters into
 * filterItemList. getCall passes the inherited requestBody to requestSearchFilterResult. set()
 * clears and rebuilds that list, so it has to run after the id fields are assigned and before the
 * call is made. getIds, getAttrIds and getAttrPopIds read the built list back, keyed by the filter
 * id strings.
 */
package com.cynolia.android.net.request

import android.text.TextUtils
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.response.SearchFilterResultResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 用于请求搜索结果（单/多品牌）
 */
class SearchFilterResultRequest : BaseRequest<SearchFilterResultRequest.SearchParamNew, SearchFilterResultResponse>() {
    override fun getCall(): Call<SearchFilterResultResponse> {
        return getMAPI().requestSearchFilterResult(requestBody)
    }

    class SearchParamNew {
        var keyword: String? = null // 搜索关键字
        var categoryId: String? = null // 分类编号
        var brandId: String? = null // 品牌编号
        var spuTypeId:String? = null // 类型
        var serviceId:String? = null // 服务
        var deptId:String? = null // 部门id
        var attrNameId:String? = null //属性名字
        var attrId:String? = null //属性具体的值
        var related = false //自动关联（默认false）
        var relatedWord: String? = null //关键字
        var sortType = 0 // 排序方式
        var cityId:Int? = null //城市Id
        var couponId:Int? = null //优惠券Id
        var noResultRecommended = true // 无结果时是否推荐
        var needBrandInfo:Boolean? = false //是否需要品牌信息
        var pageType : String? = "" //页面type
        var platformId:String = "1"
        var pageSize: Int? = 20
        var currentPage: Int? = 1
        var isCorrect: String = "1"
        var filterItemList: ArrayList<SearchFilterDataNew.FilterItem> = ArrayList()
        var lastClickFilterItemId: String = "0"
        var directBuyFlag: Int? = null //直采筛选（1直采）

        /**
         * Falls back to brandId only when categoryId is null or empty, so the result can still be
         * null. For example, categoryId "" and brandId "b9" gives "b9".
         */
        fun getSearchId(): String? {
            return if (TextUtils.isEmpty(categoryId)){
                brandId
            }else{
                categoryId
            }
        }

        /**
         * Wraps one id in a one-element selected list and appends it, with filterType as the item
         * id. Type defaults to 2 and attrNameId defaults to "".
         */
        private fun setId(id: String,filterType: String,type: Int = 2,attrNameId : String? = ""){
            val ids = arrayListOf<String>().apply {
                add(id)
            }
            val filterItem = SearchFilterDataNew.FilterItem(filterType,type,attrNameId,ids)
            filterItemList.add(filterItem)
        }

        /**
         * Returns the selected list of the first item whose id matches, or null when there is
         * none. Later items with the same id are ignored.
         */
        fun getIds(id: String): List<String>? {
            filterItemList.forEach {
                if(id == it.id){
                    return it.selectedIdList
                }
            }
            return null
        }

        /**
         * Collects the attrId of every attribute item (id "8") and skips items whose attrId is
         * null.
         */
        fun getAttrIds() : ArrayList<String> {
            val attrIdList = arrayListOf<String>()
            filterItemList.forEach {
                if("8" == it.id){
                    it.attrId?.let(attrIdList::add)
                }
            }
            return attrIdList
        }
        /**
         * Flattens the selected id lists of all attribute items (id "8") into one list, keeping
         * any duplicates.
         */
        fun getAttrPopIds() : ArrayList<String> {
            val attrPopIdList = arrayListOf<String>()
            filterItemList.forEach {
                if("8" == it.id){
                    it.selectedIdList?.let { it2 -> attrPopIdList.addAll(it2) }
                }
            }
            return attrPopIdList
        }

        /**
         * Items are added in the order type "1", category "2", brand "3", service "4", dept "7",
         * attribute "8", then the caller's selections. Empty or null fields add nothing.
         */
        fun set(searchType: Int,selectFilterItemList: List<SearchFilterDataNew.FilterItem>?) {
            filterItemList.clear()
            if (!TextUtils.isEmpty(spuTypeId)) {
                setId(spuTypeId!!,"1")
            }
            if (!TextUtils.isEmpty(categoryId)) {
                // With searchType 1, category gets type 2 and brand gets type 1. With searchType
                // 2, brand gets type 2 and category gets type 1.
                if(1 == searchType){//单品牌搜索
                    setId(categoryId!!,"2")
                }else{
                    setId(categoryId!!,"2",1)
                }
            }
            if (!TextUtils.isEmpty(brandId)) {
                if(2 == searchType){//多品牌搜索
                    setId(brandId!!,"3")
                }else{
                    setId(brandId!!,"3",1)
                }
            }
            if (!TextUtils.isEmpty(serviceId)) {
                setId(serviceId!!,"4",1)
            }
            if (!TextUtils.isEmpty(deptId)) {
                setId(deptId!!,"7",1)
            }
            if (!TextUtils.isEmpty(attrNameId)) {
                // attrId must be non-null whenever attrNameId is non-empty, because it is
                // force-unwrapped here.
                setId(attrId!!,"8",1,attrNameId)
            }
            if(selectFilterItemList != null) {
                selectFilterItemList.forEach {
                    // Each selection is copied as a type-1 item, and its mCurSubIdSet becomes the
                    // selected list.
                    val filterItem = SearchFilterDataNew.FilterItem(
                        it.id, 1, it.attrId, it.mCurSubIdSet)
                    var hasDuplicateData = false
                    // 类型及单品牌搜索的分类不参与去重，直接追加
                    if(it.id != "1"){
                        if(!(it.id == "2" && 1 == searchType)){
                            // The labelled run stops the scan at the first item with the same id
                            // and the same attrId, where null and "" count as equal. That item's
                            // list is replaced, not merged. For example, an existing brand item
                            // ["b1"] plus a selected brand ["b2","b5"] leaves one item holding
                            // ["b2","b5"].
                            run l@ {
                                filterItemList.forEach { it2 ->
                                    if(it2.id == filterItem.id && (it2.attrId ?: "") == (filterItem.attrId ?: "")){
                                        hasDuplicateData = true
                                        it2.selectedIdList = filterItem.selectedIdList
                                        return@l
                                    }
                                }
                            }
                        }
                    }
                    if(!hasDuplicateData) {
                        filterItemList.add(filterItem)
                    }
                }
            }
        }

    }

}
