/*
 * Exposes mechanism options as a multiple-choice filter under a fixed label, copying mechanismList
 * into a new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterMechanismBean

class SearchFilterMechanismBean : SearchFilterType() {
    var mechanismList: List<FilterMechanismBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null mechanismList yields an empty list, not null.
        if (mechanismList != null) {
            list.addAll(mechanismList!!)
        }
        return list
    }

    override fun getDefaultShowName(): String {
        return "机构"
    }

    override fun isSingleChoice(): Boolean {
        return false
    }
}
