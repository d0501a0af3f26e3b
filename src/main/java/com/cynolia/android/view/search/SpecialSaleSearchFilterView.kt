/*
 * Builds a horizontal strip of filter chips from a list of filter items and opens an option
 * drop-down for the chip that is tapped. update replaces the adapter's data, and each bound chip
 * shows its chosen option names in red, or the filter's own name in black, with a down arrow. A
 * tap gives the chip its open look and then shows a SearchFilterPopManager drop-down anchored to
 * it, carrying the dismiss listener set through setOnPopWindowDismiss. When the drop-down closes,
 * the item's initCurSubIdMap is called and every chip is bound again.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.cynolia.android.R
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.ui.searchnew.SearchFilterPopManager

/**
 * The row of filters above the special-sale results. Each filter shows its name, or the options chosen in it
 * in red; a tap drops down its options (SearchFilterPopManager type 2, the special-sale red), whose confirm
 * searches again through the listener.
 */
class SpecialSaleSearchFilterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Read only when a drop-down is built, so a listener set later reaches only drop-downs opened
     * after that.
     */
    private var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null

    private val adapter = object :
        BaseQuickAdapter<SearchFilterDataNew.FilterItem, BaseViewHolder>(R.layout.item_h_search_top_filter) {
        override fun convert(helper: BaseViewHolder, item: SearchFilterDataNew.FilterItem) {
            val name = item.selectedItemName
            // An empty selectedItemName means nothing is chosen: a filter with "" shows its name
            // in black, one with "A,B" shows "A,B" in red.
            val chosen = name.isNotEmpty()
            val color = ContextCompat.getColor(mContext, if (chosen) R.color.color_e52828 else R.color.color_000)
            helper.itemView.findViewById<TextView>(R.id.filterNameTv).apply {
                text = if (chosen) name else item.name
                setTextColor(color)
            }
            helper.itemView.findViewById<TextView>(R.id.filterArrowTv).apply {
                setText(R.string.icon_down)
                setTextColor(color)
            }
            // Set on every bind so that the rebind after a dismiss undoes the selected background
            // and up arrow that showOptions puts on the chip.
            helper.itemView.findViewById<LinearLayout>(R.id.itemLayout).setBackgroundResource(R.drawable.bg_search_unselected)
            helper.itemView.setOnClickListener { showOptions(it, item) }
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_special_sale_search_filter, this, true)
        findViewById<RecyclerView>(R.id.specialSaleFilterRv).let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
    }

    fun setOnPopWindowDismiss(listener: SearchFilterPopManager.OnPopWindowDismiss?) {
        onPopWindowDismiss = listener
    }

    fun update(filterItemList: List<SearchFilterDataNew.FilterItem>?) {
        // A null list empties the strip.
        adapter.replaceData(filterItemList ?: emptyList())
    }

    private fun showOptions(anchor: android.view.View, item: SearchFilterDataNew.FilterItem) {
        // A filter with no id opens nothing, and its chip keeps its closed look.
        val id = item.id ?: return
        anchor.findViewById<LinearLayout>(R.id.itemLayout).setBackgroundResource(R.drawable.bg_search_selected)
        anchor.findViewById<TextView>(R.id.filterArrowTv).setText(R.string.icon_up)
        val builder = CustomPopWindow.PopupWindowBuilder(context)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .enableOutsideTouchableDissmiss(true)
            .setAnimationStyle(R.style.CustomPopWindowStyle2)
            .setOnDissmissListener {
                // This runs on every dismiss, whether by confirm or by an outside touch, before
                // the chips are bound again.
                item.initCurSubIdMap()
                adapter.notifyDataSetChanged()
            }
        val pop = SearchFilterPopManager(2, context, id, item, builder)
        pop.onPopWindowDismiss = onPopWindowDismiss
        // Lets the chip show its open state before the drop-down covers the screen.
        Handler(Looper.getMainLooper()).postDelayed({ pop.showPop(anchor) }, 50)
    }
}
