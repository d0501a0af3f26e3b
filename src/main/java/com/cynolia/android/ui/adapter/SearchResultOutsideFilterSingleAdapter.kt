/*
 * Shows a single-choice list of filter values as radio rows. Each row takes its name from typeName
 * or categoryName, and a focusable row shows the filled radio icon with blue text.
 * setItemFocusable makes one row the only selection, and setDefaultFocusable marks every row whose
 * id matches. getFocusableItem reads the selection back.
 */
package com.cynolia.android.ui.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.net.response.FilterCategoryBean
import com.cynolia.android.net.response.FilterSpuTypeBean

/**
 * 外层筛选 单选逻辑
 */
class SearchResultOutsideFilterSingleAdapter(dataList: ArrayList<FilterItemType>) :
    BaseQuickAdapter<FilterItemType, BaseViewHolder>(
        R.layout.item_search_result_filter_outside_single,
        dataList
    ) {

    var itemClick: ((position: Int, bean: FilterItemType) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: FilterItemType) {
        // The holder is stored as the tag so that a click reports the row's current
        // layoutPosition, which indexes data directly.
        helper.itemView.tag = helper
        helper.itemView.setOnClickListener {
            val vh = it.tag as BaseViewHolder
            itemClick?.invoke(vh.layoutPosition, data[vh.layoutPosition])
        }

        // Only these two types set the name text. Any other FilterItemType leaves filter_name as
        // it was before this bind.
        when(item){
            is FilterSpuTypeBean->{
                helper.setText(R.id.filter_name, item.typeName)
            }
            is FilterCategoryBean->{
                helper.setText(R.id.filter_name, item.categoryName)
            }
        }

        // Focusable rows switch both the name and the radio glyph to blue. Other rows use black
        // text and a grey glyph.
        if (item.isFocusable) {
            helper.setText(R.id.filter_single, R.string.icon_radio2)
            helper.setTextColor(R.id.filter_name, ContextCompat.getColor(mContext, R.color.color_0099ff))
            helper.setTextColor(R.id.filter_single, ContextCompat.getColor(mContext, R.color.color_0099ff))
        } else {
            helper.setText(R.id.filter_single, R.string.icon_radio1)
            helper.setTextColor(R.id.filter_name, ContextCompat.getColor(mContext, R.color.color_000))
            helper.setTextColor(R.id.filter_single, ContextCompat.getColor(mContext, R.color.color_b6babf))
        }
    }

    /**
     * 存在筛选选中属性值则设置默认选中状态
     */
    fun setDefaultFocusable(focusableId : Int?){
        data.forEach {
            // Other items are not cleared first, so focus already set stays. Every item whose id
            // matches is marked, and a null id matches items whose getFilterId is also null.
            if(it.getFilterId() == focusableId) it.isFocusable = true
        }
        notifyDataSetChanged()
    }

    /**
     * 获取选中item
     */
    fun getFocusableItem() : List<FilterItemType>{
        // Returns an empty list when nothing is selected.
        return data.filter {
            it.isFocusable
        }
    }

    /**
     * 设置外层筛选item为focusable, 其余item取消focusable
     * @param position
     */
    fun setItemFocusable(position: Int) {
        // getItem yields null for a position outside the list. In that case no item ends up
        // focusable, because the loop below clears every other index.
        getItem(position)?.isFocusable = true
        data.forEachIndexed { index, any ->
            if (index != position) any.isFocusable = false
        }
        notifyDataSetChanged()
    }

    /**
     * 清除外层筛选item的focusable
     */
    fun clearAllFocusable() {
        // Unselects every row and redraws the list.
        data.forEach {
            it.isFocusable = false
        }
        notifyDataSetChanged()
    }
}
