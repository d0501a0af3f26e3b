/*
 * Shows the order guide as a full-screen dialog fragment: the layout is inflated, then one
 * numbered line per entry of STEPS is added to the steps container. The confirm button or a touch
 * outside the content closes it.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.cynolia.android.R

/**
 * 下单指南: the steps from the cart to a paid order, opened from the cart's guide link and, when
 * the cart answer asks for it, by itself.
 */
class OrderGuideDialog : AppCompatDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_order_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setCanceledOnTouchOutside(true)
        // The layout is freshly inflated for each view, so the five steps are added once, numbered
        // from the list index plus one: index 0 becomes "1. 挑选商品，加入购物车".
        view.findViewById<LinearLayout>(R.id.order_guide_steps)?.let { steps ->
            STEPS.forEachIndexed { index, step ->
                steps.addView(TextView(steps.context).apply { text = "${index + 1}. $step" })
            }
        }
        view.findViewById<TextView>(R.id.order_guide_confirm)?.setOnClickListener { dismiss() }
    }

    /**
     * DialogFragment builds its dialog with this style, here the full-screen one.
     */
    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen
    }

    companion object {
        private val STEPS = listOf(
            "挑选商品，加入购物车",
            "在购物车勾选商品，点击结算",
            "确认收货地址与发票信息，提交订单",
            "按订单的收款信息完成付款",
            "等待发货，在订单中查看物流"
        )
    }
}
