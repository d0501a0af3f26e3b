/*
 * Inflates the same help-find card layout as FindGoodsView. When the card is tapped, it calls
 * FlutterToNativeRoute.jumpToFindGoods directly instead of posting an event, so no EventBus
 * subscriber is involved.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.common.view.VDBaseView

class FindGoodsViewN : VDBaseView<String> {

    constructor (context: Context?) : super(context)
    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs)


    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_search_guess, this)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams = params
        findViewById<CardView>(R.id.layout_help_find)?.setOnClickListener {
            // All three arguments are fixed: an empty first value, "16" and the
            // SearchResultActivity name. None of them depends on shown data.
            FlutterToNativeRoute.jumpToFindGoods("","16","SearchResultActivity")
        }
    }
}
