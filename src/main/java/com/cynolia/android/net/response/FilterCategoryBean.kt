package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

/**
 * The name can be given alone, e.g. FilterCategoryBean("全部") for the "all" choice, which has no id.
 */
class FilterCategoryBean(var categoryName: String? = null) : FilterItemType() {
    var categoryId: Int? = null

    /**
     * Uses categoryId as the filter id, so it is null when unset.
     */
    override fun getFilterId(): Int? {
        return categoryId
    }
}
