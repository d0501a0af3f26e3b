/*
 * Exposes category options as a single-choice filter under a fixed label, copying categoryList
 * into a new list on each request.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterCategoryBean

class SearchFilterCategoryBean : SearchFilterType() {
    var categoryList: List<FilterCategoryBean>? = null

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        // A null categoryList yields an empty list, not null.
        if (categoryList != null) {
            list.addAll(categoryList!!)
        }
        return list
    }

    override fun getDefaultShowName(): String {
        return "分类"
    }

    override fun isSingleChoice(): Boolean {
        return true
    }
}
