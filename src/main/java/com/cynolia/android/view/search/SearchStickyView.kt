/*
 * Shows a sticky bar for search results with a horizontally scrolling filter list and a
 * spelling-correction view. initView inflates the layout and attaches the single FilterAdapter to
 * a horizontal RecyclerView. updateFilterList later refills that adapter, and update drives the
 * correction view. onPopWindowDismiss should be set before updateFilterList, because it is copied
 * into the adapter only during that call.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.android.R
import com.cynolia.android.net.response.SearchFilterDataNew
import com.cynolia.android.net.response.SpotSaleData
import com.cynolia.android.ui.searchnew.SearchFilterPopManager

class SearchStickyView : LinearLayout {
    var onPopWindowDismiss: SearchFilterPopManager.OnPopWindowDismiss? = null
    private val mFilterAdapter = FilterAdapter()
    private var mIsSelectSlotSale = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_search_sticky_view, this)
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<RecyclerView>(R.id.filterItemHListView)?.let {
            val layoutManager = LinearLayoutManager(it.context)
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            it.layoutManager = layoutManager
            it.adapter = mFilterAdapter
        }
    }

    fun updateFilterList(
        filterItemList: MutableList<SearchFilterDataNew.FilterItem>?,
        isShowDrawerOpenView: Boolean,
        spotSaleData: SpotSaleData?
    ) {
        findViewById<LinearLayout>(R.id.rootLayout)?.apply {
            if (filterItemList?.isNotEmpty() == true) {
                // Headers are cleared before the JustEmptyView is added at index 0, so repeated
                // updates keep one spacer at the start of the row.
                mFilterAdapter.removeAllHeaderView()
                mFilterAdapter.addHeaderView(JustEmptyView(context), 0, LinearLayout.HORIZONTAL)
                mIsSelectSlotSale = spotSaleData?.isSelect == true
                mFilterAdapter.onPopWindowDismiss = onPopWindowDismiss
                mFilterAdapter.replaceData(filterItemList)
                // The drawer button and its shadow image are shown or hidden together by the same
                // flag.
                this@SearchStickyView.findViewById<LinearLayout?>(R.id.drawerOpenView)?.visibility =
                    if (isShowDrawerOpenView) View.VISIBLE else View.GONE
                this@SearchStickyView.findViewById<ImageView?>(R.id.filterShadowIv)?.visibility =
                    if (isShowDrawerOpenView) View.VISIBLE else View.GONE
            }
            // An empty or null list hides the whole root layout and leaves the adapter's earlier
            // items as they were.
            visibility = if (filterItemList?.isNotEmpty() == true) View.VISIBLE else View.GONE
        }
    }


    fun update(searchKeyWord: String?, correctedKeyword: String?) {
        // An empty or null correction hides the correction view; otherwise the original keyword is
        // assigned before update(correctedKeyword), so the view holds both when it refreshes.
        if (correctedKeyword.isNullOrEmpty()) {
            findViewById<CorrectErrorWordsView?>(R.id.correctErrorWordsView)?.visibility = View.GONE
        } else {
            findViewById<CorrectErrorWordsView?>(R.id.correctErrorWordsView)?.searchKeyWord = (
                searchKeyWord
            );
            findViewById<CorrectErrorWordsView?>(R.id.correctErrorWordsView)?.update(
                correctedKeyword
            );
        }
    }
}
