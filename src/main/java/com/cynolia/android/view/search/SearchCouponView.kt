/*
 * Inflates a one-line coupon tip and, on each update, puts the coupon description into a fixed
 * sentence and sets full-width, wrap-height layout params. The layout params are only applied once
 * update has run, not when the view is inflated.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

/**
 * 搜索优惠券提示view
 */
class SearchCouponView : VDBaseView<String?> {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_search_coupon_tip, this)
    }

    override fun update(couponDesc: String?) {
        // The description is placed inside the fixed text, so an empty string leaves the sentence
        // without a coupon name.
        findViewById<TextView>(R.id.tv_search_coupon_role).text = "以下商品可使用${couponDesc}优惠券"
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        layoutParams = params
    }
}
