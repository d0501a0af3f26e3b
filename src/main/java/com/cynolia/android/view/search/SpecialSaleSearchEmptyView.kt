package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

/**
 * The row shown when a special-sale search finds nothing: a short notice and the help-find-goods card, whose
 * tap posts InquiryEvent (the results screen then opens the find-goods page with the keyword).
 */
class SpecialSaleSearchEmptyView : VDBaseView<String> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_special_sale_search_empty, this)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
