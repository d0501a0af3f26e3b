/*
 * Binds the filter bar at the top of the search page. Each item shows either its name or its
 * chosen option, in black when nothing is chosen and in blue otherwise. Tapping an item turns its
 * arrow up and, 50 ms later, opens a SearchFilterPopManager popup anchored on the tapped view.
 * When the popup is dismissed, the item's sub-id map is reset and the whole list is rebound. Every
 * bind ends with the unselected background and the down arrow, so that rebind is what puts the
 * arrow back.
 */
package com.cynolia.android.view.search

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.cynolia.android.R
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.ui.searchnew.SearchFilterPopManager

import kotlinx.android.synthetic.main.item_h_search_top_filter.view.*

/**
 * 功能描述: 搜索页顶部筛选适配类
 */
class FilterAdapter() :
    BaseQuickAdapter<SearchFilterDataNew.FilterItem, BaseViewHolder>(R.layout.item_h_search_top_filter) {

    /**
     * 弹窗消失监听
     */
    var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null

    override fun convert(holder: BaseViewHolder, item: SearchFilterDataNew.FilterItem) {
        holder.itemView.setOnClickListener {
            // This builder, with its size, outside-tap dismissal, animation and dismiss callback,
            // is handed to SearchFilterPopManager rather than built here.
            val onDismissListener = CustomPopWindow.PopupWindowBuilder(mContext)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)//显示大小
                .enableOutsideTouchableDissmiss(true)//是否点击外部消失
                .setAnimationStyle(R.style.CustomPopWindowStyle2)//设置弹窗的动画风格
                .setOnDissmissListener {
                    //小箭头重置
                    item.initCurSubIdMap()
                    notifyDataSetChanged()
                }

            // item.id must be non-null, or the !! throws when the item is tapped.
            val searchFilterPopManager = SearchFilterPopManager(
                type = 1,
                context = mContext,
                typeId = item.id!!,
                filterItem = item,
                mPopupWindowBuilder = onDismissListener
            )
            //小箭头旋转
            setItemBg(true, holder.itemView.itemLayout, holder.itemView.filterArrowTv)
            // The popup is shown 50 ms after the arrow changes. onPopWindowDismiss is read when
            // the popup is shown, so a value set on the adapter later still reaches popups opened
            // after that.
            Handler().postDelayed({
                searchFilterPopManager.onPopWindowDismiss = onPopWindowDismiss
                searchFilterPopManager.showPop(it)
            }, 50)
        }

        // 根据是否选择，改变显示名称和字体颜色
        if (TextUtils.isEmpty(item.selectedItemName)) {
            // TextUtils.isEmpty treats null and empty alike, so either one counts as unselected
            // and the label falls back to item.name.
            holder.itemView.filterArrowTv.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_000
                )
            )
            holder.itemView.filterNameTv.text = item.name
            holder.itemView.filterNameTv.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_000
                )
            )
        } else {
            holder.itemView.filterArrowTv.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_0066ff
                )
            )
            holder.itemView.filterNameTv.text = item.selectedItemName
            holder.itemView.filterNameTv.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_0066ff
                )
            )
        }

        //恢复初始状态
        setItemBg(false, holder.itemView.itemLayout, holder.itemView.filterArrowTv)
    }

    /**
     * 设置选中未选中的小箭头,背景等
     */
    private fun setItemBg(isChecked: Boolean, itemLayout: View, filterArrowTv: TextView) {
        if (isChecked) {
            itemLayout.setBackgroundResource(R.drawable.bg_search_selected)
            filterArrowTv.setText(R.string.icon_up)
        } else {
            itemLayout.setBackgroundResource(R.drawable.bg_search_unselected)
            filterArrowTv.setText(R.string.icon_down)
        }
    }
}
