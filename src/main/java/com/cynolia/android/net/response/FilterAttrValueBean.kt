/*
 * An attribute value used as a filter item, reporting attrValueId as its filter id, which may be
 * null.
 */
package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class FilterAttrValueBean : FilterItemType() {
    var attrValueId: Int? = null
    var attrValueName: String? = null //属性值名


    override fun getFilterId(): Int? {
       return  attrValueId
    }
}
