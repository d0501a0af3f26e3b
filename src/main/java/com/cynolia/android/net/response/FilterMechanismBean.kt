/*
 * A mechanism used as a filter item, which reports mechanismId as its filter id, possibly null.
 */
package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class FilterMechanismBean : FilterItemType() {
    var mechanismId: Int? = null //mechanismId
    var mechanismName: String? = null //mechanismName

    override fun getFilterId(): Int? {
        return mechanismId
    }
}
