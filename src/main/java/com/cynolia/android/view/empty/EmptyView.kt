/*
 * Builds an empty-state panel by inflating a layout into this LinearLayout as soon as it is
 * constructed. Setters then look up child views by id to change the background, icon, tip text and
 * the navigation text link. The nullable setters do nothing when given null.
 */
package com.cynolia.android.view.empty

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.android.R

class EmptyView(context: Context) : LinearLayout(context) {

    init {
        build()
    }

    fun build(): View {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.empty_page_layout, this)
        // Because inflate gets this view as its root, it attaches the layout and returns this
        // view, so these params make it fill its parent both ways.
        layoutView?.let { it.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        return layoutView
    }

    /**
     * 设置背景资源
     */
    fun setBackground(resBg: Int) {
        findViewById<LinearLayout>(R.id.root_empty).setBackgroundResource(resBg)
    }

    fun setEmptyIcon(resIcon: Int?) {
        resIcon?.let {
            findViewById<ImageView>(R.id.empty_icon).setImageResource(resIcon)
        }
    }

    fun setEmptyTip(resTip: Int?) {
        resTip?.let {
            findViewById<TextView>(R.id.empty_tip).text = context.getString(resTip)
        }
    }

    fun showNavigationTv(isShow: Boolean) {
        findViewById<TextView>(R.id.navigationTv).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun setNavigationText(navigationTip: Int){
        findViewById<TextView>(R.id.navigationTv).text = context.getString(navigationTip)
    }

    /**
     * A null tip leaves the link's text, visibility and listener unchanged. A null listener still
     * shows the link, but clicks on it do nothing.
     */
    fun setNavigation(navigationTip: Int?, onClickListener: OnClickListener?) {
        navigationTip?.let {
            findViewById<TextView>(R.id.navigationTv).text = context.getString(navigationTip)
            findViewById<TextView>(R.id.navigationTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.navigationTv).setOnClickListener {
                onClickListener?.onClick(findViewById<TextView>(R.id.navigationTv))
            }
        }
    }
}
