package com.cynolia.android.ui.tender

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.TenderTimeType

/**
 * 发布时间选择列表: one time range is chosen at a time, starting with [selectType]. A tapped row
 * becomes the chosen one before the screen's own click listener runs.
 */
class TenderTimeTypeAdapter(var selectType: Int?) :
    BaseQuickAdapter<TenderTimeType, BaseViewHolder>(R.layout.item_tender_type) {

    override fun convert(helper: BaseViewHolder, item: TenderTimeType?) {
        item ?: return
        bindTypeRow(helper, item.msg, item.type == selectType)
    }

    override fun setOnItemClickListener(listener: OnItemClickListener?) {
        super.setOnItemClickListener { adapter, view, position ->
            selectType = getItem(position)?.type ?: -1
            listener?.onItemClick(adapter, view, position)
        }
    }
}
