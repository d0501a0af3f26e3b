/*
 * Each string in the adapter's data becomes one row whose keyword text view shows it; no click or
 * selection state is kept here.
 */
package com.cynolia.android.ui.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R

// Recommended keywords shown on the empty result page
class SearchResultRecommendAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_search_recommend) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        helper.setText(R.id.tv_recommend_keyword, item)
    }
}
