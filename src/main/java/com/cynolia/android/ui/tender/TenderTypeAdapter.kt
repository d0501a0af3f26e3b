/*
 * Draws the multi-choice tender type list and supplies the row drawing shared with the time-range
 * list. Each adapter only decides whether a row is selected, and bindTypeRow turns that flag into
 * text color, weight and a tick or radio icon.
 */
package com.cynolia.android.ui.tender

import android.graphics.Typeface
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.TenderType

/**
 * 信息类型选择列表: several types can be chosen; a chosen row is blue, bold and ticked.
 */
class TenderTypeAdapter : BaseQuickAdapter<TenderType, BaseViewHolder>(R.layout.item_tender_type) {

    override fun convert(helper: BaseViewHolder, item: TenderType?) {
        // A null item returns before binding, so the recycled row keeps whatever it showed before.
        item ?: return
        // Only select == 1 counts as chosen; 0 or any other value draws the plain row.
        bindTypeRow(helper, item.msg, item.select == 1)
    }
}

/**
 * Draws one row of the tender type and time popups.
 */
internal fun bindTypeRow(helper: BaseViewHolder, name: String?, selected: Boolean) {
    helper.itemView.findViewById<TextView>(R.id.item_tender_type_name)?.apply {
        text = name
        setTextColor(ColorUtils.getColor(if (selected) R.color.blue_light else R.color.color_000))
        typeface = Typeface.defaultFromStyle(if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
    helper.itemView.findViewById<TextView>(R.id.item_tender_type_select)?.apply {
        text = context.getString(if (selected) R.string.icon_yes2 else R.string.icon_radio1)
        setTextColor(ColorUtils.getColor(if (selected) R.color.blue_light else R.color.color_ccc))
    }
}
