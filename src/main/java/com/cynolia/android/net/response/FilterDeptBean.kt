package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class FilterDeptBean : FilterItemType() {
    var departmentId: Int? = null //科室id
    var departmentName: String? = null //科室名

    /**
     * Uses departmentId as the filter id, so it is null when unset.
     */
    override fun getFilterId(): Int? {
        return departmentId
    }
}
