/*
 * Renders a drawer of filter rows, one CustomSearchFilterItemView per FilterItem, with confirm and
 * reset buttons. Row views are cached by the string made from id plus attrId and reused across
 * updates, and update re-adds them in list order. Each row gets the listener held at update time,
 * so onPopWindowDismiss has to be set before update to reach the rows. setGoodNum fills in the
 * count text.
 */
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

class SearchDrawerFilterView : VDBaseView<List<SearchFilterDataNew.FilterItem>> {
    private var filterItemList: List<SearchFilterDataNew.FilterItem>? = null
    /**
     * Items whose id and attrId join into the same string share one cached view.
     */
    private val viewHashMap: HashMap<String, CustomSearchFilterItemView> = HashMap()
    var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
    }

    override fun update(filterItemList: List<SearchFilterDataNew.FilterItem>) {
        this.filterItemList = filterItemList
        // Clearing the container detaches the cached views, so addView below can add them again,
        // since Android rejects adding a view that still has a parent.
        findViewById<LinearLayout>(R.id.filter_list_layout)?.removeAllViews()
        for (item in filterItemList) {
            var itemView: CustomSearchFilterItemView? = null
            if (null != viewHashMap[item.id + item.attrId]) {
                itemView = viewHashMap[item.id + item.attrId]
            }
            if (null == itemView) {
                itemView = CustomSearchFilterItemView(context, 1)
                viewHashMap[item.id + item.attrId] = itemView
            }
            itemView.update(item)
            // The listener is copied in here, so if onPopWindowDismiss is changed later the
            // existing rows keep the old one until the next update.
            itemView.onPopWindowDismiss = onPopWindowDismiss
            findViewById<LinearLayout>(R.id.filter_list_layout)?.addView(itemView)
        }

    }

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.item_search_drawer_filter, this)
        findViewById<LinearLayout>(R.id.filter_btn_confirmView).setOnClickListener {
            clickSure()
        }
        findViewById<TextView>(R.id.filter_btn_reset).setOnClickListener {
            clickReset()
        }
    }

    private fun clickSure() {
        // Confirm calls onSure with an Int, while clickReset calls it with the String "0".
        onPopWindowDismiss?.onSure(-2)
    }

    private fun clickReset() {
        if (null != filterItemList) {
            // Selections are cleared in place on the items. Before the first update the list is
            // null, so the loop is skipped but both callbacks still run.
            for (item in filterItemList!!) {
                item.resetMultiple()
            }
        }
        onPopWindowDismiss?.onRefreshGoodNum(null,"0")
        onPopWindowDismiss?.onSure("0")
    }

    /**
     * 设置商品数量
     *
     * @param numTip
     */
    fun setGoodNum(numTip: String) {
        // The safe call means nothing happens if the layout has no goodsNumTv.
        findViewById<TextView>(R.id.goodsNumTv)?.text  = numTip
    }
}
