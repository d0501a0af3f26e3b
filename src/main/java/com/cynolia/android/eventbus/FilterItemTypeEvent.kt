package com.cynolia.android.eventbus

import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.model.searchfilter.SearchFilterType

/**
 * 向网络页面以及类目页面筛选器面板传递类目或品牌发生点击的时间触发。
 */
class FilterItemTypeEvent(var clickId:Int,var filterItemType:FilterItemType?,var isSingleChoice: Boolean? = true,var categoryFilterType: SearchFilterType? = null)
