/*
 * Binds each buy-again item to an item_buy_again_invalid_goods row, loading its picture with Glide
 * and showing its SKU name.
 */
package com.cynolia.android.ui.order

import android.widget.TextView

import com.solledex.view.ImageRectView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.OrderBuyAgainItem

class InvalidGoodsAdapter(list: ArrayList<OrderBuyAgainItem>?) : BaseQuickAdapter<OrderBuyAgainItem,
        BaseViewHolder>(R.layout.item_buy_again_invalid_goods, list) {

    override fun convert(helper: BaseViewHolder, item: OrderBuyAgainItem?) {
        val invalidGoodPic = helper.itemView.findViewById<ImageRectView>(R.id.invalid_good_pic)
        // Glide loads imgUrl straight into the ImageRectView; a null item passes a null URL here
        // and sets null text below.
        invalidGoodPic?.let { Glide.with(it).load(item?.imgUrl).into(it) }
        val invalidGoodName = helper.itemView.findViewById<TextView>(R.id.invalid_good_name)
        // The ?. calls skip binding when the layout lacks either view, leaving whatever the row
        // showed before.
        invalidGoodName?.text = item?.skuName
    }
}
