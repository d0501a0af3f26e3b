package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.cynolia.android.R
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.ui.searchnew.SearchFilterPopManager
import com.cynolia.common.view.VDBaseView

/**
 * The filter drawer of the special-sale results: one block of options per filter, in the special-sale red
 * (CustomSearchFilterItemView type 2). Choosing an option applies it at once; reset clears every filter and
 * searches again, confirm closes the drawer.
 */
class SpecialSaleSearchDrawerFilterView : VDBaseView<List<SearchFilterDataNew.FilterItem>> {

    private var filterItemList: List<SearchFilterDataNew.FilterItem>? = null
    private var itemViews: HashMap<String, CustomSearchFilterItemView>? = null
    private var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_search_drawer_filter, this)
        findViewById<LinearLayout>(R.id.filter_btn_confirmView)?.setOnClickListener {
            onPopWindowDismiss?.onSure(-2)
        }
        findViewById<TextView>(R.id.filter_btn_reset)?.setOnClickListener {
            filterItemList?.forEach { it.resetMultiple() }
            onPopWindowDismiss?.onSure("0")
        }
    }

    fun setOnPopWindowDismiss(listener: SearchFilterPopManager.OnPopWindowDismiss?) {
        onPopWindowDismiss = listener
        itemViews?.values?.forEach { it.onPopWindowDismiss = listener }
    }

    /** Shows these filters; a filter keeps its block (and its expanded state) across updates. */
    override fun update(data: List<SearchFilterDataNew.FilterItem>?) {
        filterItemList = data
        val views = itemViews ?: HashMap<String, CustomSearchFilterItemView>().also { itemViews = it }
        val layout = findViewById<LinearLayout>(R.id.filter_list_layout) ?: return
        layout.removeAllViews()
        data?.forEach { item ->
            val key = "${item.id}${item.attrId}"
            val itemView = views[key] ?: CustomSearchFilterItemView(mContext, 2).also { views[key] = it }
            itemView.update(item)
            itemView.onPopWindowDismiss = onPopWindowDismiss
            layout.addView(itemView)
        }
    }
}
