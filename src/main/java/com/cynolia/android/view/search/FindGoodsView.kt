/*
 * Card view, full width with wrap-content height, that posts a new InquiryEvent to the default
 * EventBus when its help-find card is tapped. How the tap is handled is left to whatever
 * subscribes to that event.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.cardview.widget.CardView

import com.cynolia.android.R
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.common.view.VDBaseView

import org.greenrobot.eventbus.EventBus

class FindGoodsView : VDBaseView<String> {
    constructor (context: Context?) : super(context)
    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_search_guess, this)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParams = params
        findViewById<CardView>(R.id.layout_help_find)?.setOnClickListener {
            // A new event, built with no arguments, is posted on each tap.
            EventBus.getDefault().post(InquiryEvent())
        }
    }
}
