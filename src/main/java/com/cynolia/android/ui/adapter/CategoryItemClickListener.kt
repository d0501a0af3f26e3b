/*
 * Handles a tap in the category grid as a single choice: tapping an id other than the current one
 * selects it, and tapping the current one clears it. It writes the choice into
 * SearchResultFilterAdapter, shows the category name as the hint, and posts
 * FilterCategorySelectEvent. It then empties every multi-select list through clearSelectState.
 */
package com.cynolia.android.ui.adapter

import com.cynolia.android.eventbus.FilterCategorySelectEvent
import org.greenrobot.eventbus.EventBus

/**
 *品类的点击监听
 */
class CategoryItemClickListener constructor(
    private val idList: ArrayList<Int>,
    private val resultAdapter: SearchResultFilterAdapter,
    private val holder: SearchResultFilterAdapter.SearchFilterViewHolder,
    private val itemAdapter: FilterItemAdapter
    ) : AdapterClickListener{

    override fun itemClick(p: Int) {
        val itemSelect = idList[p]
        itemSelect?.let {
            // Selecting records p directly as categorySelectIndex, so a pick at index 7 makes the
            // next bind expand the row.
            if (resultAdapter.categorySelectId == null || resultAdapter.categorySelectId != it) {
                resultAdapter.categorySelectId = itemSelect
                resultAdapter.categorySelectIndex = p
            } else {
                resultAdapter.categorySelectId = null
                resultAdapter.categorySelectIndex = null
            }

            // When the choice was cleared, the list holds only null, so no grid cell stays
            // highlighted.
            itemAdapter.setSelect(arrayListOf(resultAdapter.categorySelectId))
        }

        // The hint is the selected category's name, or null if nothing is selected or the id is not in categoryFilterList.
        val hint = resultAdapter.categorySelectId?.let { selectId ->
            resultAdapter.categoryFilterList?.firstOrNull { it.categoryId == selectId }?.categoryName
        }

        holder.filterHasSelect.text = hint
        EventBus.getDefault()
            .post(FilterCategorySelectEvent(resultAdapter.categorySelectId, true, true))
        // This runs after the event is posted and wipes the brand, department, service, mechanism,
        // project and attribute choices; the category and type ids are kept.
        resultAdapter.clearSelectState()
    }
}
