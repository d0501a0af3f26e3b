package com.cynolia.android.model.searchfilter

/**
 * Base for one selectable option in a filter group; each subclass supplies its own id.
 */
abstract class FilterItemType {
    abstract fun getFilterId(): Int?
    // Property form of getFilterId, as the callers read it
    val filterId: Int? @JvmName("filterId") get() = getFilterId()

    var isFocusable: Boolean = false
    var isRequestCount = false
    /**
     * Defaults to 0 rather than null, though null is allowed.
     */
    var selectedPos: Int? = 0
}
