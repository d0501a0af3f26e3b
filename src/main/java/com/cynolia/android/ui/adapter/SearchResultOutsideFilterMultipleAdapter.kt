/*
 * Shows filter values of several bean kinds as checkbox rows that can be chosen together. Each
 * item's isFocusable flag decides the checkbox icon and the colours; the label comes from
 * whichever bean type the item is. A row tap hands its position and item to the itemClick
 * callback, and the helper methods set, copy, read or clear the flags and then redraw the whole
 * list.
 */
package com.cynolia.android.ui.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.net.response.FilterAttrValueBean
import com.cynolia.android.net.response.FilterBrandBean
import com.cynolia.android.net.response.FilterDeptBean
import com.cynolia.android.net.response.FilterMechanismBean
import com.cynolia.android.net.response.FilterProjectBean
import com.cynolia.android.net.response.FilterServiceTagBean

/**
 * desc   : 外部筛选multiple item adapter
 */
class SearchResultOutsideFilterMultipleAdapter(dataList: ArrayList<FilterItemType>) :
    BaseQuickAdapter<FilterItemType, BaseViewHolder>(R.layout.item_search_result_filter_outside_multiple, dataList) {
    /**
     * The callback receives the tapped row's layout position and the item at that position; when
     * it is null, taps do nothing.
     */
    var itemClick: ((Int, FilterItemType) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: FilterItemType) {
        // The holder is stored in the view tag so that the click reads its layoutPosition at tap
        // time, not the position at bind time.
        helper.itemView.tag = helper
        helper.itemView.setOnClickListener {
            val holder = it.tag as BaseViewHolder
            itemClick?.invoke(holder.layoutPosition, getItem(holder.layoutPosition))
        }
        // A focused item shows the checked icon with both texts in the highlight colour; an
        // unfocused one shows the empty icon with dark text and a grey icon.
        if (item.isFocusable) {
            helper.setText(R.id.filter_multiple, R.string.icon_checkbox2)
            helper.setTextColor(R.id.filter_name, ContextCompat.getColor(mContext, R.color.color_0099ff))
            helper.setTextColor(R.id.filter_multiple, ContextCompat.getColor(mContext, R.color.color_0099ff))
        } else {
            helper.setText(R.id.filter_multiple, R.string.icon_checkbox1)
            helper.setTextColor(R.id.filter_name, ContextCompat.getColor(mContext, R.color.color_000))
            helper.setTextColor(R.id.filter_multiple, ContextCompat.getColor(mContext, R.color.color_b6babf))
        }
        // The label field depends on the bean type; items of any other type get no name set here.
        if (item is FilterBrandBean) {
            helper.setText(R.id.filter_name, item.brandName)
        } else if (item is FilterServiceTagBean) {
            helper.setText(R.id.filter_name, item.name)
        } else if (item is FilterDeptBean) {
            helper.setText(R.id.filter_name, item.departmentName)
        } else if (item is FilterAttrValueBean) {
            helper.setText(R.id.filter_name, item.attrValueName)
        }else if (item is FilterMechanismBean) {
            helper.setText(R.id.filter_name, item.mechanismName)
        }else if (item is FilterProjectBean) {
            helper.setText(R.id.filter_name, item.projectName)
        }
    }

    /**
     * 设置默认选中状态
     */
    fun setDefaultFocusable(focusItem: List<FilterItemType>) {
        // Items are matched by getFilterId. This only sets flags to true: items not in focusItem
        // keep their current state, and duplicates have no extra effect.
        focusItem.forEach { focusable ->
            data.forEach { item ->
                if (focusable.getFilterId() == item.getFilterId()) {
                    item.isFocusable = true
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 获取选中的item
     */
    fun getFocusableItem(): List<FilterItemType> {
        // This returns a new list of the focused items in adapter order, and it is empty when none
        // are focused.
        return data.filter {
            it.isFocusable
        }
    }

    /**
     * 指定位置item的状态
     */
    fun setItemFocusable(position: Int, isFocusable: Boolean) {
        // Sets the flag of the item at that position, then redraws every row.
        getItem(position)?.isFocusable = isFocusable
        notifyDataSetChanged()
    }

    /**
     * 指定item的状态
     */
    fun setItemFocusableList(filterItemList: List<FilterItemType>?) {
        // Copies each flag by index, so the argument's item i sets data[i]. The argument is
        // expected to be no longer than data and in the same order; a null argument only redraws.
        filterItemList?.let {
            for (i in it.indices) {
                data[i]?.isFocusable = it[i].isFocusable
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 重置所有选中item
     */
    fun clearAllFocusable() {
        // Clears every flag and redraws, but leaves the data itself unchanged.
        data.forEach {
            it.isFocusable = false
        }
        notifyDataSetChanged()
    }
}
