/*
 * Fills its parent with a network error screen whose refresh control calls mListener.onRefresh,
 * ignoring taps that ClickUtil.isFastDoubleClick reports as too quick. With no listener set, a tap
 * does nothing.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.ClickUtil
import com.cynolia.android.R
import com.cynolia.common.view.VDBaseView

class ErrorNetworkView(context: Context):VDBaseView<String>(context) {
    var mListener: IRefreshListener? = null
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.lc_error_network,this)
       layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT,
        )

        findViewById<TextView>(R.id.lc_error_network_refresh)?.setOnClickListener {
            if(!ClickUtil.isFastDoubleClick()) {
                mListener?.onRefresh()
            }
        }
    }


    /**
     * It is called only from the refresh tap, on the thread that delivers the click.
     */
    interface IRefreshListener {
        fun onRefresh()
    }
}
