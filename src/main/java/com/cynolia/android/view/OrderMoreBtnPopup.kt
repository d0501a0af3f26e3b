/*
 * Builds and shows a popup of order actions above an anchor view. showPop adds one row per
 * recognised type code in btnList, in list order. Every row's click goes through one shared
 * listener, which dismisses the popup and dispatches on the row's label text to the
 * OrderBtnClickListener. The singleton keeps the latest popup in mPopup so that listener can
 * dismiss it. When anchor is null, the content is built but nothing is shown.
 */
package com.cynolia.android.view

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.cynolia.android.R
import com.cynolia.android.ui.order.OrderBtnClickListener

object OrderMoreBtnPopup {

    /**
     * Overwritten on every call with a non-null anchor. Any earlier popup is not dismissed here.
     */
    private var mPopup: PopupWindow? = null

    fun showPop(
        mCtx: Context,
        anchor: View?,
        pos: Int,
        orderNo: String?,
        btnList: List<Int>?,
        listener: OrderBtnClickListener?
    ) {
        var bottomLineView: View? = null
        val mInflater = LayoutInflater.from(mCtx)
        val mContentView: View = mInflater.inflate(R.layout.popup_order_more, null)
        var btnCount = 0
        // Each click dismisses the popup before dispatching, whatever the label.
        val btnClickListener = View.OnClickListener { v: View ->
            mPopup?.dismiss()
            when (v.id) {
                R.id.tv_float_order_btn -> {
                    // The clicked view itself carries this id, so findViewById returns that same
                    // view and the label is read from it.
                    val btnLabel =
                        (v.findViewById<View>(R.id.tv_float_order_btn) as TextView).text.toString()
                    // Dispatch depends on the exact label text set in the loop below. A label with
                    // no branch does nothing, and the complaint action receives neither position
                    // nor order number.
                    when (btnLabel) {
                        "签署合同" -> listener?.toSignContract(pos, orderNo)
                        "查看发票" -> listener?.toSeeTicket(pos, orderNo)
                        "取消订单" -> listener?.toCancelOrder(pos, orderNo)
                        "删除订单" -> listener?.toDeleteOrder(pos, orderNo)
                        "投诉理赔" -> listener?.complaint()
                        else -> null
                    }
                }
            }
        }
        val layoutReasons = mContentView.findViewById<LinearLayout>(R.id.container_order_more_btn)
        layoutReasons?.let {
            it.removeAllViews()
            // Codes outside the handled set add no row and are not counted. A null list leaves the
            // container empty.
            btnList?.forEach { btnType ->
                when (btnType) {
                    5 -> {
                        val item = mInflater.inflate(R.layout.popup_item_order_more, null)
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.text = "查看发票"
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.setOnClickListener(btnClickListener)
                        it.addView(item)
                        // Tracks the divider of the most recently added row, which is the last row
                        // once the loop ends.
                        bottomLineView = item.findViewById(R.id.v_bottom_line)
                        btnCount++
                    }
                    7 -> {
                        val item = mInflater.inflate(R.layout.popup_item_order_more, null)
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.text = "删除订单"
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.setOnClickListener(btnClickListener)
                        it.addView(item)
                        bottomLineView = item.findViewById(R.id.v_bottom_line)
                        btnCount++
                    }
                    4 -> {
                        val item = mInflater.inflate(R.layout.popup_item_order_more, null)
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.text = "签署合同"
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.setOnClickListener(btnClickListener)
                        it.addView(item)
                        bottomLineView = item.findViewById(R.id.v_bottom_line)
                        btnCount++
                    }
                    8 -> {
                        val item = mInflater.inflate(R.layout.popup_item_order_more, null)
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.text = "投诉理赔"
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.setOnClickListener(btnClickListener)
                        it.addView(item)
                        bottomLineView = item.findViewById(R.id.v_bottom_line)
                        btnCount++
                    }
                    6 -> {
                        val item = mInflater.inflate(R.layout.popup_item_order_more, null)
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.text = "取消订单"
                        item.findViewById<TextView>(R.id.tv_float_order_btn)?.setOnClickListener(btnClickListener)
                        it.addView(item)
                        bottomLineView = item.findViewById(R.id.v_bottom_line)
                        btnCount++
                    }
                }
            }
            // A divider is hidden only when exactly one row was added. For example, btnList [5,
            // 99] adds one row and hides its divider, while [5, 7] keeps both dividers.
            if (btnCount == 1) {
                bottomLineView?.visibility = View.GONE
            }
        }

        anchor?.let{
            mPopup = PopupWindow(
                mContentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
            )
            val location = IntArray(2)
            it.getLocationInWindow(location)

            // Measures the not-yet-shown content to learn its height, which is index 1 of the
            // returned size.
            val size = SizeUtils.measureView(mContentView)
            // The x position is half the anchor's window x, minus 10. An anchor at x 300 gives
            // 140.
            val x = (location[0]) / 2 - 10
            // With the anchor top at y 800 and content 200 tall, y is 610.
            val y = location[1] - size[1] + 10    // 将 PopupWindow 放置在锚点上方，并向下偏移 10px
            mPopup?.showAtLocation(it, Gravity.NO_GRAVITY, x, y)
        }
    }
}
