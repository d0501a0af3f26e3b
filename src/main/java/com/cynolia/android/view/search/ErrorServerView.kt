/*
 * Full-size error view whose refresh button forwards taps to mListener, dropping any tap that
 * ClickUtil reports as a fast double click.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solledex.util.ClickUtil
import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

class ErrorServerView(context: Context) : VDBaseView<String>(context) {
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.lc_error, this)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutParams = params
        // If the layout has no lc_error_refresh, no listener is set. If mListener is still null
        // when the button is tapped, the tap does nothing.
        findViewById<TextView>(R.id.lc_error_refresh)?.setOnClickListener(View.OnClickListener {
            if (ClickUtil.isFastDoubleClick()) {
                return@OnClickListener
            }
            mListener?.onRefresh()
        })
    }

    var mListener: ErrorNetworkView.IRefreshListener? = null
}
