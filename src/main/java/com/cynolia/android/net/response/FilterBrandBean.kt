package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class FilterBrandBean : FilterItemType() {
    var brandId: Int? = null
    var brandName: String? = null

    /**
     * Uses brandId as the filter id, so it is null when unset.
     */
    override fun getFilterId(): Int? {
        return brandId
    }
}
