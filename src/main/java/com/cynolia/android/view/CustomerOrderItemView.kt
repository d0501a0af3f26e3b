/*
 * One customer order card. update fills the order fields, sets a status label and wires up a copy
 * button. It also rebuilds the goods list as CustomerOrderItemGoodsView children separated by thin
 * dividers. copyOrderNo reads the order number back from its TextView rather than from the data,
 * so it copies whatever update last displayed. setPayState maps the numeric orderStatus to a
 * string resource.
 */
package com.cynolia.android.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.R
import com.cynolia.android.net.response.CustomerOrderDataList

class CustomerOrderItemView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_customer_order, this)
        // Width fills the parent, and height wraps the header and goods rows.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    @SuppressLint("SetTextI18n")
    fun update(item: CustomerOrderDataList? = null) {
        item?.let {
            findViewById<TextView>(R.id.companyName)?.text = item.traderName
            findViewById<TextView>(R.id.orderNumber)?.text = item.orderNo
            findViewById<TextView>(R.id.orderTime)?.text = item.addTime
            findViewById<TextView>(R.id.payTime)?.text = item.payTime
            findViewById<TextView>(R.id.orderTotalPrice)?.text = "¥${item.orderTotalMoney}"
            findViewById<TextView>(R.id.realPayMoney)?.text = "¥${item.actualMoney}"
            findViewById<TextView>(R.id.copy)?.setOnClickListener {
                copyOrderNo()
            }
            setPayState(item.orderStatus)
            // The container is cleared first, so binding the same card to another order does not
            // append goods after the previous ones.
            findViewById<LinearLayout>(R.id.goodsContainer)?.removeAllViews()
            item.goodsData?.apply {
                for (i in 0 until this.size) {
                    val goodsView = CustomerOrderItemGoodsView(context)
                    goodsView.update(this[i])
                    findViewById<LinearLayout>(R.id.goodsContainer)?.addView(goodsView)
                    // A divider follows every row except the last, so three goods give five
                    // children: row, divider, row, divider, row.
                    if (i != this.size - 1) {
                        val divider = View(context)
                        // The height of 10 is in raw pixels, because LayoutParams takes pixel
                        // values.
                        divider.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10)
                        divider.setBackgroundResource(R.color.color_fff)
                        findViewById<LinearLayout>(R.id.goodsContainer)?.addView(divider)
                    }
                }
            }
        }
    }

    private fun copyOrderNo() {
        // The clip text is the order_number label, two spaces, and then the displayed number. The
        // toast still appears when the clipboard service comes back null.
        val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val mClipData =
            ClipData.newPlainText("Label",
                context?.getString(R.string.order_number) + "  " + findViewById<TextView>(R.id.orderNumber)?.text)
        cmb?.setPrimaryClip(mClipData)
        ToastUtils.showShort("已复制")
    }

    private fun setPayState(state: Int?) {
        // Only 1, 2 and 3 change the label; null or any other status leaves the text from an
        // earlier bind in place.
        when (state) {
            1 -> findViewById<TextView>(R.id.payState)?.setText(R.string.cancelPay)
            2 -> findViewById<TextView>(R.id.payState)?.setText(R.string.payed)
            3 -> findViewById<TextView>(R.id.payState)?.setText(R.string.waitingPay)
        }
    }
}
