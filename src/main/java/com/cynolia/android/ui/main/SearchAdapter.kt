/*
 * Shows search strings in cells whose root view is a TextView; a null item shows empty text, and
 * other root views are left unchanged.
 */
package com.cynolia.android.ui.main

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R

class SearchAdapter: BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_guss_item_search){
    override fun convert(helper: BaseViewHolder, item: String?) {
        (helper.itemView as? TextView)?.text = item?:""
    }

}
