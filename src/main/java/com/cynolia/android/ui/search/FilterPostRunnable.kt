package com.cynolia.android.ui.search

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cynolia.android.R
import com.cynolia.android.model.searchfilter.FilterItemType

/**
 * Posted to the outside filter list once it has taken the options of the tapped filter: brings the
 * first chosen option into view, or the top of the list when nothing is chosen yet.
 */
class FilterPostRunnable(private val activity: SearchResultActivity) : Runnable {

    override fun run() {
        val list = activity.findViewById<RecyclerView>(R.id.search_result_filter_outside_list) ?: return
        val options = (list.adapter as? BaseQuickAdapter<*, *>)?.data ?: return
        val chosen = options.indexOfFirst { (it as? FilterItemType)?.isFocusable == true }
        list.scrollToPosition(if (chosen > 0) chosen else 0)
    }
}
