/*
 * Full-width notice view whose whole inflated root posts a new MoreGoodsEvent to the default
 * EventBus when tapped. It declares LowLevelGoodsRequest.Param as its data type but overrides no
 * update here.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cynolia.android.R
import com.cynolia.android.eventbus.MoreGoodsEvent
import com.cynolia.android.net.request.LowLevelGoodsRequest
import com.cynolia.common.view.VDBaseView

import org.greenrobot.eventbus.EventBus

class LowLevelGoodsView : VDBaseView<LowLevelGoodsRequest.Param> {
    constructor (context: Context?) : super(context)
    constructor (context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.item_search_level_goods, this)
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        rootView.setOnClickListener { EventBus.getDefault().post(MoreGoodsEvent()) }
    }
}
