/*
 * Rotating ticker of inquiry tips. update rebuilds a ViewFlipper with one row for each entry in
 * the TipsInfo's infoList and starts it cycling every 3 seconds. Tapping a row opens the goods
 * detail for that row's skuNo.
 */
package com.cynolia.android.view.search

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.TipsInfo
import com.cynolia.common.view.VDBaseView

class InquiryItem(context: Context) : VDBaseView<TipsInfo>(context) {
    override fun initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.custom_rotate_inquiry_view, this)
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams = params
    }

    @SuppressLint("SetTextI18n")
    override fun update(t: TipsInfo?) {
        super.update(t)
        // A null TipsInfo leaves the current rows and the flipping as they were.
        t?.let {
            // Clearing first stops repeated updates from stacking duplicate rows.
            findViewById<ViewFlipper>(R.id.inquiryViewFlipper).removeAllViews()
            for (item in it.infoList) {
                // Rows are inflated without a parent, so the flipper gives them default layout
                // params when they are added.
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_inquiry, null)
                inflate.findViewById<TextView>(R.id.inquiryFormTv).text = item.times + " " + item.companyName + " " + item.getTip()
                inflate.findViewById<TextView>(R.id.inquiryGoodTv).text = item.skuName.toString()
                inflate.setOnClickListener {
                    FlutterToNativeRoute.jumpToGoodsDetail(context,item.skuNo)
                }
                findViewById<ViewFlipper>(R.id.inquiryViewFlipper).addView(inflate)
            }

            // Each row shows for 3000 ms. With an empty infoList, the flipper is still started but
            // has nothing to show.
            findViewById<ViewFlipper>(R.id.inquiryViewFlipper).flipInterval = 3000
            findViewById<ViewFlipper>(R.id.inquiryViewFlipper)?.startFlipping()
        }
    }
}
