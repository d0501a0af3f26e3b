/*
 * Exposes brand options as a multiple-choice filter under a fixed label, copying brandList into a
 * new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterBrandBean

class SearchFilterBrandBean : SearchFilterType() {
    var brandList: List<FilterBrandBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null brandList yields an empty list, not null.
        if (brandList != null) {
            list.addAll(brandList!!)
        }

        return list
    }

    override fun getDefaultShowName(): String {
        return "品牌"
    }

    override fun isSingleChoice(): Boolean {
        return false
    }
}
