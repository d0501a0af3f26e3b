/*
 * Handles a tap in the type grid as a single choice: a new id is selected, and tapping the current
 * id clears it. It writes the choice into SearchResultFilterAdapter, shows the type name as the
 * hint, clears the category choice and posts FilterSpuTypeSelectEvent. It then empties the
 * multi-select lists through clearSelectState.
 */
package com.cynolia.android.ui.adapter

import com.cynolia.android.eventbus.FilterSpuTypeSelectEvent
import org.greenrobot.eventbus.EventBus

/**
 *spu Type点击监听器
 */
class SpuTypeItemClickListener constructor(
    private val idList: ArrayList<Int>,
    private val resultAdapter: SearchResultFilterAdapter,
    private val holder: SearchResultFilterAdapter.SearchFilterViewHolder,
    private val itemAdapter: FilterItemAdapter
) :
    AdapterClickListener {
    override fun itemClick(p: Int) {
        val itemSelect = idList[p]
        itemSelect?.let {
            // Selecting stores p directly as spuTypeSelectIndex, so the index follows the latest
            // tap.
            if (resultAdapter.spuTypeSelectId == null || resultAdapter.spuTypeSelectId != it) {
                resultAdapter.spuTypeSelectId = itemSelect
                resultAdapter.spuTypeSelectIndex = p
            } else {
                resultAdapter.spuTypeSelectId = null
                resultAdapter.spuTypeSelectIndex = null
            }

            itemAdapter.setSelect(arrayListOf(resultAdapter.spuTypeSelectId))
        }

        // The hint is the selected type's name, or null if nothing is selected or the id is not in spuTypeFilterList.
        val hint = resultAdapter.spuTypeFilterList?.firstOrNull { it.typeId == resultAdapter.spuTypeSelectId }?.typeName

        holder.filterHasSelect.text = hint
        // Only categorySelectId is cleared here, and this happens before the event is posted, so
        // the category choice is gone by the time the event goes out.
        resultAdapter.categorySelectId = null
        EventBus.getDefault().post(FilterSpuTypeSelectEvent(resultAdapter.spuTypeSelectId, true))

        // This runs after the event and wipes the brand, department, service, mechanism, project
        // and attribute choices.
        resultAdapter.clearSelectState()
    }
}
