/*
 * One goods row of a customer order, filled from a GoodsData by update; its only constructor takes
 * just a Context, so it can be built in code only.
 */
package com.cynolia.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsData

class CustomerOrderItemGoodsView(context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_customer_order_goods, this)
    }

    @SuppressLint("SetTextI18n")
    fun update(item: GoodsData? = null) {
        // A null item, which is the default, leaves the inflated texts unchanged. Price and count
        // get ¥ and x prefixes, so a goodsNum of 3 shows as x3.
        item?.let {
            findViewById<TextView>(R.id.goodsName)?.text = item.goodsName
            findViewById<TextView>(R.id.goodsPrice)?.text = "¥${it.salePrice}"
            findViewById<TextView>(R.id.goodsCount)?.text = "x${item.goodsNum}"
            findViewById<TextView>(R.id.orderNo)?.text = it.skuNo
            findViewById<TextView>(R.id.model)?.text = it.modelNo
        }
    }
}
