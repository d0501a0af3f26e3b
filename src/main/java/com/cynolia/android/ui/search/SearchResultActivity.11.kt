package com.cynolia.android.ui.search

import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.eventbus.FilterItemTypeEvent
import com.cynolia.android.eventbus.TypeSwitchEvent
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean
import com.cynolia.android.net.response.FilterSpuTypeBean
import com.cynolia.android.ui.adapter.SearchResultFilterAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterMultipleAdapter
import com.cynolia.android.ui.adapter.SearchResultOutsideFilterSingleAdapter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchResultActivity : BaseActivity(), SearchResultContact.View {

    private var resultFilterAdapter: SearchResultFilterAdapter? = null
    private var resultFilterOutsideSingleAdapter: SearchResultOutsideFilterSingleAdapter? = null
    private var resultFilterOutsideMultipleAdapter: SearchResultOutsideFilterMultipleAdapter? = null

    private val mFilterItemEventList = arrayListOf<FilterItemTypeEvent>()

    @Subscribe
    fun typeFilterItem(event: FilterItemTypeEvent) {
        when (event.clickId) {
            R.id.con_module_item_container -> {
                // Events without an item are ignored before any focus change.
                val filterItemType = event.filterItemType ?: return
                if (event.isSingleChoice == true) {
                    // Only an explicit true counts as single choice. Null or false goes to the
                    // multiple adapter with the item's own focus flag.
                    resultFilterOutsideSingleAdapter?.setItemFocusable(filterItemType.selectedPos ?: 0)
                } else {
                    resultFilterOutsideMultipleAdapter?.setItemFocusable(filterItemType.selectedPos ?: 0, filterItemType.isFocusable)
                }
                when (filterItemType) {
                    is FilterSpuTypeBean -> {
                        // Clicking the already selected type skips the reset and the count
                        // request.
                        if (filterItemType.typeId != resultFilterAdapter?.spuTypeSelectId) {
                            resultFilterAdapter?.spuTypeSelectId = filterItemType.typeId
                            // A different SPU type drops the chosen category and every
                            // multi-select choice, so no stale selection carries over to the new
                            // type.
                            resultFilterAdapter?.categorySelectId = null
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            // A null typeId is sent as -1.
                            getFilterCount(1, filterItemType.typeId ?: -1)
                        }
                        // This runs even when the same SPU type is clicked again, so the list
                        // always ends up holding just this latest event.
                        mFilterItemEventList.clear()
                        mFilterItemEventList.add(event)
                    }
                    is FilterCategoryBean -> {
                        if (filterItemType.categoryId != resultFilterAdapter?.categorySelectId) {
                            resultFilterAdapter?.categorySelectId = filterItemType.categoryId
                            resultFilterAdapter?.clearSelectState()
                            resultFilterAdapter?.notifyDataSetChanged()
                            // A category that carries a filter type posts a TypeSwitchEvent
                            // instead of requesting counts, and leaves mFilterItemEventList as it
                            // was.
                            if (event.categoryFilterType != null) {
                                //类目带有筛选类型时，通知切换类型
                                EventBus.getDefault().post(TypeSwitchEvent(0, event.categoryFilterType))
                            } else {
                                // A null categoryId is sent as -1.
                                getFilterCount(2, filterItemType.categoryId ?: -1)
                                //只选择品类
                                mFilterItemEventList.clear()
                                mFilterItemEventList.add(event)
                            }
                        }
                    }
                    is FilterBrandBean -> {
                        val selectId = filterItemType.brandId
                        val selectList = resultFilterAdapter?.brandSelectList
                        // Toggle by id: if an entry with this brandId is already chosen, the first
                        // match is removed, otherwise the item is added. With no adapter list
                        // nothing changes, but the refresh and count below still run.
                        selectList?.also { list ->
                            if (list.map { it.brandId }.contains(filterItemType.brandId)) {
                                list.firstOrNull { it.brandId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        // The multi-select branches never touch mFilterItemEventList.
                        getFilterCount()
                    }
                    is FilterMechanismBean -> {
                        val selectId = filterItemType.mechanismId
                        val selectList = resultFilterAdapter?.mechanismSelectList
                        selectList?.also { list ->
                            if (list.map { it.mechanismId }.contains(filterItemType.mechanismId)) {
                                list.firstOrNull { it.mechanismId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterProjectBean -> {
                        val selectId = filterItemType.projectId
                        val selectList = resultFilterAdapter?.projectSelectList
                        selectList?.also { list ->
                            if (list.map { it.projectId }.contains(filterItemType.projectId)) {
                                list.firstOrNull { it.projectId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterServiceTagBean -> {
                        val selectId = filterItemType.type
                        val selectList = resultFilterAdapter?.serviceTagSelectList
                        selectList?.also { list ->
                            if (list.map { it.type }.contains(filterItemType.type)) {
                                list.firstOrNull { it.type == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterDeptBean -> {
                        val selectId = filterItemType.departmentId
                        val selectList = resultFilterAdapter?.deptSelectList
                        selectList?.also { list ->
                            if (list.map { it.departmentId }.contains(filterItemType.departmentId)) {
                                list.firstOrNull { it.departmentId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                    is FilterAttrValueBean -> {
                        val index = filterItemType.selectedPos ?: 0
                        val selectId = filterItemType.attrValueId
                        // selectedPos does two jobs here: it picks which inner list of
                        // attrSelectList the value toggles in, and above it picked the outside row
                        // to focus. A null position uses group 0.
                        val selectList = resultFilterAdapter?.attrSelectList?.get(index)
                        selectList?.also { list ->
                            if (list.map { it.attrValueId }.contains(filterItemType.attrValueId)) {
                                list.firstOrNull { it.attrValueId == selectId }?.let { list.remove(it) }
                            } else {
                                list.add(filterItemType)
                            }
                        }
                        resultFilterAdapter?.notifyDataSetChanged()
                        getFilterCount()
                    }
                }
            }
        }
    }

}
