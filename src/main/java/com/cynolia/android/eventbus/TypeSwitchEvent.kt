package com.cynolia.android.eventbus

import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.model.searchfilter.SearchFilterType

/**
 * @description 筛选栏目reset监听
 *
 */
class TypeSwitchEvent(var clickId: Int, var searchFilterType: SearchFilterType? = null, var filterItemType:FilterItemType? = null){


}
