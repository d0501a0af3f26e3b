/*
 * Binds each GoodsRange row in the coupon's goods dialog, loading imageUrl into the ImageRectView
 * through Glide and putting goodsName in the name text. A null item gives Glide a null source and
 * leaves the name text null.
 */
package com.cynolia.android.ui.coupon

import android.widget.TextView

import com.solledex.view.ImageRectView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.net.response.GoodsRange

class GoodsRangeAdapter(list: ArrayList<GoodsRange>?) :
    BaseQuickAdapter<GoodsRange, BaseViewHolder>(R.layout.item_can_use_goods, list) {

    override fun convert(helper: BaseViewHolder, item: GoodsRange?) {
        val itemView = helper.itemView

        itemView.findViewById<ImageRectView>(R.id.rect_can_use)?.run {
            Glide.with(this)
                .load(item?.imageUrl)
                .into(this)
        }

        itemView.findViewById<TextView>(R.id.tv_can_use_name)?.run {
            this.text = item?.goodsName
        }
    }

}
