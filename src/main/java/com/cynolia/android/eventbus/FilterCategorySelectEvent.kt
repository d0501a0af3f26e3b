package com.cynolia.android.eventbus

/**
 * 筛选器类目选择事件
 * @param categoryId Int?,An int to represent a second class ID
 * @param isInnerDrawer Boolean,An bool to represent a operation by category page
 * @param isHideCategoryList Boolean ,An bool to represent a state for hiding FilterCategory  list
 */
class FilterCategorySelectEvent(var categoryId: Int?, var isInnerDrawer:Boolean = false,var isHideCategoryList:Boolean? = false)
