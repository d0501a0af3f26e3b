/*
 * Exposes service tags as a multiple-choice filter under a fixed label, copying serviceTags into a
 * new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterServiceTagBean

class SearchFilterServiceBean : SearchFilterType() {
    var serviceTags: List<FilterServiceTagBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null serviceTags yields an empty list, not null.
        if (serviceTags != null) {
            list.addAll(serviceTags!!)
        }
        return list
    }

    override fun getDefaultShowName(): String {
        return "服务"
    }

    override fun isSingleChoice(): Boolean {
        return false
    }
}
