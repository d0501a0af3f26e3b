/*
 * Exposes goods-type options as a single-choice filter under a fixed label, copying goodsTypeList
 * into a new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterSpuTypeBean

class SearchFilterGoodsTypeBean : SearchFilterType() {
    var goodsTypeList: List<FilterSpuTypeBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null goodsTypeList yields an empty list, not null.
        if (goodsTypeList != null) {
            list.addAll(goodsTypeList!!)
        }
        return list
    }

    override fun getDefaultShowName(): String {
        return "类型"
    }

    override fun isSingleChoice(): Boolean {
        return true
    }
}
