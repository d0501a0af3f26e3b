/*
 * Binds the outer search-filter entries, and keeps their focus, expand and confirm state in step
 * with the list. Each bind picks the label, its colour and the indicator arrow from whether the
 * item is reset, filtered or focusable. Only the focusable row gets the focusable background, and
 * the shared isFilterExpand flag adds a grey shadow behind it. Most mutators change the backing
 * data and then redraw the whole list with notifyDataSetChanged, but clearFocusableValue and
 * setConfirmStatus2 leave the refresh to the caller. The lookup methods return the first entry of
 * a given subclass, or null.
 */
package com.cynolia.android.ui.adapter

import android.graphics.Color
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.model.searchfilter.FilterItemType
import com.cynolia.android.model.searchfilter.SearchFilterAttrBean
import com.cynolia.android.model.searchfilter.SearchFilterBrandBean
import com.cynolia.android.model.searchfilter.SearchFilterCategoryBean
import com.cynolia.android.model.searchfilter.SearchFilterDeptBean
import com.cynolia.android.model.searchfilter.SearchFilterGoodsTypeBean
import com.cynolia.android.model.searchfilter.SearchFilterMechanismBean
import com.cynolia.android.model.searchfilter.SearchFilterProjectBean
import com.cynolia.android.model.searchfilter.SearchFilterServiceBean
import com.cynolia.android.model.searchfilter.SearchFilterType

class SearchResultOutsideFilterAdapter(dataList: ArrayList<SearchFilterType>) :
    BaseQuickAdapter<SearchFilterType, BaseViewHolder>(R.layout.item_search_result_filter_outside, dataList) {

    // focusable子view外圈点击样式略有变化
    private var isFilterExpand = false

    var itemClick : ((position: Int, bean: SearchFilterType)-> Unit) ? = null

    override fun convert(helper: BaseViewHolder, item: SearchFilterType) {
        // The holder is stored as the view's tag so that the listener, which is replaced on every
        // bind, reads the row's current layoutPosition when it is clicked rather than a position
        // captured at bind time.
        helper.getView<LinearLayout>(R.id.filter_item_layout).tag = helper
        helper.getView<LinearLayout>(R.id.filter_item_layout).setOnClickListener {
            val vh = it.tag as BaseViewHolder
            itemClick?.invoke(vh.layoutPosition, getItem(vh.layoutPosition))
        }

        // 当前item数据处理
        when {
            // A reset or filtered item shows its chosen name in blue and hides the arrow label;
            // setGone(id, false) hides the view. A reset item's name is then overwritten with
            // resetPreName below.
            item.isReset || item.isFiltered() -> {
                helper.setText(R.id.filter_name, item.getShowName())
                helper.setGone(R.id.filter_label, false)
                helper.setTextColor(R.id.filter_name, ContextCompat.getColor(mContext, R.color.color_0099ff))
            }
            else -> {
                // An unfiltered item shows its default name in black with the arrow label visible.
                // The arrow points up while the item is focusable and down otherwise.
                helper.setText(R.id.filter_name, item.getDefaultShowName())
                helper.setGone(R.id.filter_label, true)// 默认选项 显示筛选指示图标
                helper.setTextColor(R.id.filter_name, ContextCompat.getColor(mContext, R.color.color_000))
                if (item.isFocusable) helper.setText(R.id.filter_label, R.string.icon_up)
                else helper.setText(R.id.filter_label, R.string.icon_down)
            }
        }

        // 重置时状态特殊处理
        if (item.isReset) helper.setText(R.id.filter_name, item.resetPreName)

        // item样式处理
        if (item.isFocusable) {
            // The shadow is coloured only when the row is focusable and the list is expanded at
            // the same time.
            if (isFilterExpand) {
                helper.setBackgroundColor(
                    R.id.filter_focusable_shadow,
                    Color.parseColor("#f5f7fa")
                )
            } else {
                // A colour of 0 is fully transparent, and it clears a shadow that a recycled view
                // may still carry.
                helper.setBackgroundColor(R.id.filter_focusable_shadow, 0)
            }
            helper.setBackgroundRes(
                R.id.filter_item_layout,
                R.drawable.bg_search_result_filter_item_focusable
            )
        } else {
            // Rows that are not focusable always drop the shadow and use the plain item
            // background.
            helper.setBackgroundColor(R.id.filter_focusable_shadow, 0)
            helper.setBackgroundRes(R.id.filter_item_layout, R.drawable.bg_search_result_filter_item)
        }
    }

    /**
     * 获取指定类型筛选数据(商品分类)
     * @return
     */
    fun getFilterGoodsTypeValueByType(): SearchFilterType? {
        // If the data holds several entries of this type, only the first one is returned. It
        // returns null when there is none.
        return data.firstOrNull { it is SearchFilterGoodsTypeBean }
    }

    /**
     * 获取指定类型筛选数据(品类)
     * @return
     */
    fun getFilterCategoryValueByType(): SearchFilterType? {
        return data.firstOrNull { it is SearchFilterCategoryBean }
    }

    /**
     * 获取指定类型筛选数据(品牌)
     * @return
     */
    fun getFilterBrandValueByType(): SearchFilterType? {
        return data.firstOrNull { it is SearchFilterBrandBean }
    }

    /**
     * 获取指定类型筛选数据(服务标签)
     * @return
     */
    fun getFilterServiceTagValueByType(): SearchFilterType? {
        return data.firstOrNull { it is SearchFilterServiceBean }
    }

    /**
     * 获取指定类型筛选数据(标签-科室)
     * @return
     */
    fun getFilterDeptValueByType(): SearchFilterType? {
        return data.firstOrNull { it is SearchFilterDeptBean }
    }

    /**
     * 获取指定类型筛选数据(标签-机构)
     * @return
     */
    fun getFilterMechanismValueByType(): SearchFilterType? {
        return data.firstOrNull { it is SearchFilterMechanismBean }
    }

    /**
     * 获取指定类型筛选数据(标签-项目/疾病)
     * @return
     */
    fun getFilterProjectValueByType(): SearchFilterType? {
        return data.firstOrNull { it is SearchFilterProjectBean }
    }

    /**
     *根据attrId 获取指定类型筛选数据(属性)
     * @param attrId
     * @return
     */
    fun getFilterAttrValueById(attrId: Int?): SearchFilterType? {
        // This compares with ==, so a null attrId matches attribute beans whose attrId is also
        // null.
        return data.filterIsInstance<SearchFilterAttrBean>().firstOrNull { it.attrId == attrId }
    }

    /**
     * 改变expand状态
     * @param isExpand
     */
    fun isExpand(isExpand: Boolean) {
        // The flag is shared by every row, so the whole list is redrawn.
        this.isFilterExpand = isExpand
        notifyDataSetChanged()
    }

    /**
     * 更新焦点item筛选值
     * @param position
     * @param valueList
     */
    fun setFocusableValue(position: Int, valueList: List<FilterItemType>) {
        // The position must be a valid index into data, or an IndexOutOfBoundsException is thrown.
        data[position].addSelectedFilter(valueList)
        notifyDataSetChanged()
    }

    /**
     * 当前焦点item是否单选
     * @param position
     * @return
     */
    fun isFocusableSingle(position: Int): Boolean {
        return data[position].isSingleChoice()
    }

    /**
     * 清空焦点item筛选值
     * @param position
     */
    fun clearFocusableValue(position: Int) {
        val item = data[position]
        // No refresh happens here, so the caller must notify the adapter for the change to show.
        item.clearSelectedFilter()
    }

    /**
     * 设置外层筛选item 是否focusable
     * @param position
     * @param isFocusable
     */
    fun setItemFocusable(position: Int, isFocusable: Boolean) {
        // Focus is exclusive: afterwards only the target can be focusable. Passing false leaves no
        // item focusable.
        data[position].isFocusable = isFocusable
        data.forEachIndexed { index, any ->
            if (index != position) any.isFocusable = false
        }
        notifyDataSetChanged()
    }

    /**
     * 清除外层筛选item的focusable
     */
    fun clearAllFocusable() {
        data.forEach {
            it.isFocusable = false
        }
        notifyDataSetChanged()
    }

    /**
     *设置确认状态
     * @param position
     * @param isConfirm
     */
    fun setConfirmStatus(position: Int, isConfirm: Boolean) {
        // Sets the confirm flag and redraws. setConfirmStatus2 below does the same without the
        // redraw.
        data[position].isConfirmFilter = isConfirm
        notifyDataSetChanged()
    }

    /**
     *设置确认状态(不刷新列表)
     * @param position
     * @param isConfirm
     */
    fun setConfirmStatus2(position: Int, isConfirm: Boolean) {
        data[position].isConfirmFilter = isConfirm
    }

    fun getOutsideAttrRealPosition(position: Int?):Int{
        // offset holds every item that is not a SearchFilterAttrBean. For example, with data
        // [goodsType, brand, attr, attr], offset.size is 2 and position 3 maps to 1. The result is
        // an attr index only when all non-attr items come before the attr items. A null position
        // gives 0.
        val offset = data.filter { it is SearchFilterAttrBean != true }
        return if(position!=null){
            (position - offset.size)
        }else{
            0
        }
    }
}
