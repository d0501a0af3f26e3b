/*
 * Holds the state shared by every filter panel. Subclasses supply the option list, a default label
 * and the single-or-multiple choice rule, while this base keeps the picked items and the flags. A
 * caller replaces the selection through addSelectedFilter and sets isConfirmFilter, and isFiltered
 * turns true only after both. getShowName builds a label from each selected item's name field.
 */
package com.cynolia.android.model.searchfilter

import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean

abstract class SearchFilterType {
    // 筛选数据列表
    var selectedFilter: ArrayList<FilterItemType> = ArrayList()
    // 筛选词
    var resetPreName: String = ""
    //多选or单选
    abstract fun isSingleChoice(): Boolean
    //初始名称
    abstract fun getDefaultShowName(): String
    // 是否获取焦点
    var isFocusable = false
    // 是否重置
    var isReset = false
    // 用户是否确定筛选
    var isConfirmFilter = false
    // 筛选标题
    var mSelectedTitle: String? = null

    var mSelectedId: Int ?= null
    var mSelectedPos: Int ?= null
    abstract fun getFilterDataList(): ArrayList<FilterItemType>

    // Property forms of the functions of the same names, as the callers read them
    val isSingleChoice: Boolean @JvmName("isSingleChoiceProperty") get() = isSingleChoice()
    val defaultShowName: String @JvmName("defaultShowName") get() = getDefaultShowName()
    /**
     * Each read calls getFilterDataList again, which in every subclass shown here builds a new
     * list.
     */
    val filterDataList: ArrayList<FilterItemType> @JvmName("filterDataList") get() = getFilterDataList()
    val isFiltered: Boolean @JvmName("isFilteredProperty") get() = isFiltered()
    val showName: String @JvmName("showName") get() = getShowName()

    /**
     * 添加一个条件
     */
    fun addSelectedFilter(filterItem: FilterItemType) {
        // Clearing first makes this a replace, not an append, so afterwards the selection holds
        // exactly this one item.
        clearSelectedFilter()
        this.selectedFilter.add(filterItem)
    }

    /**
     * 一次添加多个条件
     */
    fun addSelectedFilter(filters: List<FilterItemType>) {
        // This also replaces rather than appends; duplicates in filters are kept as given, and an
        // empty list leaves the selection empty.
        clearSelectedFilter()
        this.selectedFilter.addAll(filters)
    }

    fun clearSelectedFilter() {
        this.selectedFilter.clear()
    }

    /**
     * 是否选择过条件
     */
    fun isFiltered(): Boolean {
        // A selection that was never confirmed counts as not filtered, and so does a confirmed but
        // empty one.
        return isConfirmFilter && selectedFilter.size > 0
    }

    /**
     * 获取显示内容
     */
    fun getShowName(): String {
        var targetString: String = ""
        // Names are joined in selection order with 、 between them; for example, brands A then B
        // give A、B, and an empty selection gives an empty string.
        for ((index, item) in selectedFilter.withIndex()) {
            when {
                // This branch appends only the name with no separator, and an item that matches no
                // branch adds nothing.
                item is FilterSpuTypeBean -> {
                    targetString += item.typeName
                }
                item is FilterCategoryBean -> {
                    targetString += item.categoryName
                    // The separator test uses the position in the whole selection, so it is
                    // skipped only after the last item.
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
                item is FilterBrandBean -> {
                    targetString += item.brandName
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
                item is FilterMechanismBean -> {
                    targetString += item.mechanismName
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
                item is FilterProjectBean -> {
                    targetString += item.projectName
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
                item is FilterServiceTagBean -> {
                    targetString += item.name
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
                item is FilterDeptBean -> {
                    targetString += item.departmentName
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
                item is FilterAttrValueBean -> {
                    targetString += item.attrValueName
                    if (index < selectedFilter.size - 1) {
                        targetString += "、"
                    }
                }
            }
        }

        return targetString
    }
}
