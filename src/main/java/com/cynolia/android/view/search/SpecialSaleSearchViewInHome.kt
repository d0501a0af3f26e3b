package com.cynolia.android.view.search

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

/**
 * The search bar of the special-sale results: back, and a box showing the keyword. The search was typed on
 * the special-sale search page that opened these results, so a tap on the box goes back to it.
 */
class SpecialSaleSearchViewInHome : VDBaseView<String> {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_search_in_home, this)
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val back = View.OnClickListener { (mContext as? Activity)?.finish() }
        findViewById<View>(R.id.searchBackTv)?.setOnClickListener(back)
        findViewById<View>(R.id.searchBoxLl)?.setOnClickListener(back)
    }

    override fun update(data: String?) {
        findViewById<TextView>(R.id.searchTitleTv)?.text = data ?: ""
    }

    /** Gives the box the special-sale red: a red border and search icon. */
    fun setSearchColor() {
        val red = ContextCompat.getColor(mContext, R.color.color_e52828)
        findViewById<View>(R.id.searchBoxLl)?.background = GradientDrawable().apply {
            setColor(ContextCompat.getColor(mContext, R.color.color_fff))
            setStroke(resources.getDimensionPixelSize(R.dimen.px_1_5).coerceAtLeast(1), red)
            cornerRadius = resources.getDimension(R.dimen.px_12)
        }
        findViewById<TextView>(R.id.searchIconTv)?.setTextColor(red)
    }
}
