/*
 * A project used as a filter item, with projectId returned as its filter id.
 */
package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class FilterProjectBean : FilterItemType() {
    var projectId: Int? = null
    var projectName: String? = null

    override fun getFilterId(): Int? {
        return projectId
    }
}
