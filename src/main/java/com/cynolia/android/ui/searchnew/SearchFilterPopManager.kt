/*
 * Shows a drop-down popup with a two-column grid of checkbox options for one filter item, and
 * reports selection changes through the OnPopWindowDismiss callback. The constructor inflates and
 * styles the panel, attaches the adapter and builds the popup from the supplied builder, but
 * nothing is shown until showPop is called. The current selection lives in filterItem's
 * mCurSubIdSet, which the checkbox listener, the reset button and showPop all change. After each
 * change the callback is asked to refresh the count shown in sureGoodNumTv, and the confirm area
 * reports typeId through onSure before closing the popup.
 */
package com.cynolia.android.ui.searchnew

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.cynolia.android.R
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.view.MaxHeightRecyclerView

class SearchFilterPopManager(
    var type: Int = 1,
    var context: Context,
    var typeId: String,
    var filterItem: SearchFilterDataNew.FilterItem?,
    mPopupWindowBuilder: CustomPopWindow.PopupWindowBuilder,
) {

    /**
     * Assigned by the caller after construction. Every call goes through ?., so with no listener
     * clicks still change the selection but nothing is reported.
     */
    var onPopWindowDismiss: OnPopWindowDismiss? = null

    /**
     * Initialized before the init block runs, so it receives filterItem's itemList once, as it
     * stands at construction.
     */
    private val mAdapter = SubFilterAdapter()
    private var mSortPopWindow: CustomPopWindow? = null
    /**
     * Assigned in init and handed to the callback so the implementer can write the count into it.
     */
    private lateinit var sureGoodNumTv: TextView
    private var shadowLayout: View? = null

    init {
        @SuppressLint("InflateParams") val view: View =
            LayoutInflater.from(context).inflate(R.layout.pop_filter_search_layout, null)

        // Type 2 uses the white panel with the red confirm button
        if (this.type == 2) {
            view.findViewById<View>(R.id.rootPanel)?.setBackgroundColor(ContextCompat.getColor(context, R.color.color_fff))
            view.findViewById<View>(R.id.sureLayout)
                ?.setBackgroundResource(R.drawable.bg_e52828_solid_6_radius)
        }

        val softBack = view.findViewById<MaxHeightRecyclerView>(R.id.filter_list_rv)
        sureGoodNumTv = view.findViewById(R.id.sureGoodNumTv)
        // Two options per row.
        softBack.layoutManager = GridLayoutManager(context, 2)
        softBack.adapter = mAdapter
        // The builder is consumed here, while the popup stays hidden until showPop anchors it.
        mSortPopWindow = mPopupWindowBuilder
            .setView(view)
            .create()
        // The callback runs before the dismiss, so it sees the selection while the popup is still
        // open.
        view.findViewById<View>(R.id.sureLayout).setOnClickListener {
            onPopWindowDismiss?.onSure(typeId)
            mSortPopWindow?.dissmiss()
        }
        // Clears the selection through resetMultiple, refreshes the count for typeId and redraws
        // so every checkbox shows as unchecked.
        view.findViewById<TextView>(R.id.resetTv).setOnClickListener {
            filterItem?.resetMultiple()
            onPopWindowDismiss?.onRefreshGoodNum(sureGoodNumTv, typeId)
            mAdapter.notifyDataSetChanged()
        }

        shadowLayout = view.findViewById(R.id.shadowLayout)
        // Clicking this view ends the popup through onDismiss rather than through the confirm
        // path, so onSure is not called.
        shadowLayout?.setOnClickListener {
            mSortPopWindow?.onDismiss()
        }
    }

    /**
     * Refreshes the count with "0" rather than typeId, rebuilds the selection through
     * initCurSubIdMap, redraws the grid, then shows the popup below view.
     */
    fun showPop(view: View) {
        onPopWindowDismiss?.onRefreshGoodNum(sureGoodNumTv, "0")
        filterItem?.initCurSubIdMap()
        mAdapter.notifyDataSetChanged()
        mSortPopWindow?.showAsDropDown(view)
    }

    interface OnPopWindowDismiss {
        fun onSure(sureTypeId: String)

        fun onSure(type: Int)

        fun onSlotSale(type: Int?)

        /**
         * sureTypeId is typeId after a selection change or reset, and "0" when the popup opens.
         */
        fun onRefreshGoodNum(sureGoodNumTv: TextView?, sureTypeId: String)
    }

    /**
     * Declared inner so it can read type, context, filterItem and sureGoodNumTv from the manager.
     */
    inner class SubFilterAdapter : BaseQuickAdapter<SearchFilterDataNew.FilterSubItem, BaseViewHolder>(R.layout.item_search_sub_filter, filterItem?.itemList) {
        override fun convert(helper: BaseViewHolder, item: SearchFilterDataNew.FilterSubItem) {
            helper.itemView.findViewById<CheckBox>(R.id.filterChBox).text = item.name
            // This is a Boolean?, and it is null when filterItem or its set is missing. The ==
            // true checks below treat null as unselected.
            val isSelect = filterItem?.mCurSubIdSet?.contains(item.id)
            helper.itemView.findViewById<CheckBox>(R.id.filterChBox).isChecked = isSelect == true
            helper.itemView.findViewById<TextView>(R.id.checkIcon).visibility = if (isSelect == true) View.VISIBLE else View.GONE
            // Type 2 marks selected rows in red (color_e52828), other types in blue_light.
            // Unselected text is color_333 in both cases.
            if (this@SearchFilterPopManager.type == 2) {
                helper.itemView.findViewById<CheckBox>(R.id.filterChBox).setTextColor(ContextCompat.getColor(context, if (isSelect == true) R.color.color_e52828 else R.color.color_333))
                helper.itemView.findViewById<TextView>(R.id.checkIcon).setTextColor(ContextCompat.getColor(context, R.color.color_e52828))
            } else {
                helper.itemView.findViewById<CheckBox>(R.id.filterChBox).setTextColor(ContextCompat.getColor(context, if (isSelect == true) R.color.blue_light else R.color.color_333))
                helper.itemView.findViewById<TextView>(R.id.checkIcon).setTextColor(ContextCompat.getColor(context, R.color.blue_light))
            }

            // A new listener is set on every bind. On a recycled row, setting isChecked above
            // still fires the previous item's listener, and the isPressed check drops such changes
            // that the user did not make by touch.
            helper.itemView.findViewById<CheckBox>(R.id.filterChBox).setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }
                // Single-choice filters keep only the latest selection
                if (!filterItem?.multipled!!) {
                    filterItem?.mCurSubIdSet?.clear()
                }
                // For example, a single-choice set {a} becomes {b} when b is tapped. A
                // multiple-choice set {a} becomes {a, b}, and unchecking a then leaves {b}.
                if (isChecked) {
                    item.id?.let { filterItem?.mCurSubIdSet?.add(it) }

                } else {
                    filterItem?.mCurSubIdSet?.remove(item.id)
                }
                onPopWindowDismiss?.onRefreshGoodNum(sureGoodNumTv, typeId)

                // All rows are redrawn because a single-choice clear also unchecks other rows.
                notifyDataSetChanged()
            }
        }

    }


}
