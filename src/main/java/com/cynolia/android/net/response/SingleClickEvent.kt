/*
 * Pairs a list position with the filter item clicked at that position.
 */
package com.cynolia.android.net.response

import com.cynolia.android.model.searchfilter.FilterItemType

class SingleClickEvent(var position: Int, var itemData: FilterItemType)
