/*
 * Exposes attribute values as a multiple-choice filter, copying attrList into a new list on each
 * request and labelling it with attrName.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterAttrValueBean

class SearchFilterAttrBean : SearchFilterType() {
    var attrList: List<FilterAttrValueBean>? = null
    var attrId: Int? = null
    var attrName: String? = null

    override fun getDefaultShowName(): String {
        // A null attrName falls back to the fixed label.
        return if (attrName == null) "属性" else attrName!!
    }

    override fun isSingleChoice(): Boolean {
        return false
    }

    override fun getFilterDataList(): ArrayList<FilterItemType> {
        val list = ArrayList<FilterItemType>()
        if (attrList != null) {
            list.addAll(attrList!!)
        }
        return list
    }
}
