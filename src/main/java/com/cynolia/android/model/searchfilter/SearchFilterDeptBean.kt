/*
 * Exposes department options as a multiple-choice filter under a fixed label, copying deptList
 * into a new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterDeptBean

class SearchFilterDeptBean : SearchFilterType() {
    var deptList: List<FilterDeptBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null deptList yields an empty list, not null.
        if (deptList != null) {
            list.addAll(deptList!!)
        }
        return list
    }

    override fun getDefaultShowName(): String {
        return "科室"
    }

    override fun isSingleChoice(): Boolean {
        return false
    }
}
