/*
 * Cycles the barrage tip. Each time the tip animation ends, the shared index moves forward and
 * wraps within the tips list. The TextView then shows that entry's times, company name and tip
 * text, and activity.start() runs the animation again. The IntRef keeps the index across runs.
 */
package com.cynolia.android.ui.goods

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView

import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.TipsInfoItem

import kotlin.jvm.internal.Ref

class GoodsDetailActivityTipAnimListener(
    private val index: Ref.IntRef,
    private val data: GoodsDetailData,
    private val activity: GoodsDetailActivity
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        index.element++
        //规定循环展示不超过最大长度
        index.element %= data.tipsInfo!!.infoList.size
        activity.findViewById<TextView>(R.id.barrageTip)?.text =
            "${(data.tipsInfo!!.infoList[index.element] as TipsInfoItem).times} ${(data.tipsInfo!!.infoList[index.element] as TipsInfoItem).companyName} ${(data.tipsInfo!!.infoList[index.element] as TipsInfoItem).getTip()}本商品"
        activity.start()
    }
}
