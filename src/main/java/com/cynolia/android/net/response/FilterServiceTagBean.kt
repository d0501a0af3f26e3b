package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

/**
 * A service tag is identified by its type, which the filters compare and send.
 */
class FilterServiceTagBean : FilterItemType() {
    var type: Int? = null
    var name: String? = null

    /**
     * Uses type as the filter id, so it is null when unset.
     */
    override fun getFilterId(): Int? {
        return type
    }
}
