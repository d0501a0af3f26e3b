package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class FilterSpuTypeBean : FilterItemType() {
    var typeId: Int? = null //商品类型id
    var typeName: String? = null //商品类型名

    /**
     * Uses typeId as the filter id, so it is null when unset.
     */
    override fun getFilterId(): Int? {
        return typeId
    }
}
