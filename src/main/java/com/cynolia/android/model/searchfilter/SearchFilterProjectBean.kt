/*
 * Exposes project options as a multiple-choice filter under a fixed label, copying projectList
 * into a new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterProjectBean

class SearchFilterProjectBean : SearchFilterType() {
    var projectList: List<FilterProjectBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null projectList yields an empty list, not null.
        if (projectList != null) {
            list.addAll(projectList!!)
        }
        return list
    }

    override fun getDefaultShowName(): String {
        return "检查项目"
    }

    override fun isSingleChoice(): Boolean {
        return false
    }
}
