/*
 * Toggles one attribute value in the SearchResultFilterAdapter's selection slot for the row at
 * position. It then refreshes that row's grid highlight and hint text, and asks the adapter to
 * post its goods-count and filter-sync events.
 */
package com.cynolia.android.ui.adapter

import com.cynolia.android.net.response.FilterAttrValueBean

class AttrValueItemClickListener constructor(
    private val attrValueList: List<FilterAttrValueBean>?,
    private val resultAdapter: SearchResultFilterAdapter,
    private val position: Int,
    private val holder: SearchResultFilterAdapter.SearchFilterViewHolder,
    private val itemAdapter: FilterItemAdapter
) :
    AdapterClickListener {
    override fun itemClick(p: Int) {
        val itemSelect = attrValueList?.get(p)
        // Rows at or after CONSTANT_FILTER_COUNT are attribute rows, so with 2 fixed rows the row
        // at position 3 uses slot 1.
        val attrValueSelect = resultAdapter.attrSelectList[position - resultAdapter.CONSTANT_FILTER_COUNT]
        itemSelect?.let {
            if (attrValueSelect.map { it.attrValueId }.contains(itemSelect.attrValueId)) {
                attrValueSelect.firstOrNull { it.attrValueId == itemSelect.attrValueId }?.let {
                    attrValueSelect.remove(
                        it
                    )
                }
            } else {
                attrValueSelect.add(itemSelect)
            }
            itemAdapter.setSelect(attrValueSelect.map { it.attrValueId })
        }

        val hintList = attrValueSelect.map { it.attrValueName }
        //设置文本
        holder.filterHasSelect.text = hintList.toString().substring(1, hintList.toString().length-1)
        resultAdapter.updateGoodCount()
        resultAdapter.syncFilterCondition(position)
    }
}
