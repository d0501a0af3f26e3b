package com.cynolia.android.eventbus

/**
 * Description    全局导航筛选选中的spuTypeId
 */
class FilterSpuTypeSelectEvent constructor(var spuTypeId: Int?, var isInnerDrawer:Boolean = false)
