/*
 * Shows a three-column grid of similar goods: update hands a list to a BaseQuickAdapter, whose
 * convert fills each cell with an image, a name and a price and sends a tap to the goods detail
 * page. The constructor calls initView to attach the adapter. This works because property
 * initializers, mAdapter among them, run before a secondary constructor body.
 */
package com.cynolia.android.view.commodity

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.cynolia.common.util.StringUtil
import com.solledex.view.ImageRectView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.SimilarGoods

class CustomGoodsGridView: LinearLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.custom_bord_grid_view,this)
        // Sets match-parent width and height on this view itself.
        layoutParams= LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter=mAdapter
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager=  GridLayoutManager(context,3)
    }

    private val mAdapter =object :BaseQuickAdapter<SimilarGoods,BaseViewHolder>(
            R.layout.item_similar_goods){
        override fun convert(helper: BaseViewHolder, item: SimilarGoods) {
            helper.itemView.findViewById<ImageRectView>(R.id.item_similar_img)?.apply {
                Glide.with(this).load(item.skuImage).into(this)
            }
            val name = item.skuName ?: item.showName
            helper.itemView.findViewById<TextView>(R.id.item_similar_name)?.apply {
              text=name
            }
            val skuPrice = StringUtil.getFormatPrice(item.marketPrice)
            // Only a formatted price that StringUtil reports as non-zero gets the RMB formatting;
            // otherwise the cell shows a fixed inquiry label instead of a number.
            if (StringUtil.priceNotZero(skuPrice)) {
                helper.itemView.findViewById<TextView>(R.id.item_similar_price)?.apply {
                    text= StringUtil.getFormatPriceWithRMB(skuPrice,true)
                }
            } else {
                helper.itemView.findViewById<TextView>(R.id.item_similar_price)?.apply {
                    text= "可询价"
                }
            }
            helper.itemView.setOnClickListener {
                // Taps that ClickUtil flags as fast repeats are dropped, so the detail page is not
                // opened twice.
                if (ClickUtil.isFastDoubleClick()){
                    return@setOnClickListener
                }
                FlutterToNativeRoute.jumpToGoodsDetail(context, item.skuNo)
            }
        }
    }

    /**
     * A null list keeps the current items; a non-null list, even an empty one, replaces all of
     * them.
     */
    fun update(dataList: List<SimilarGoods>?) {
        dataList?.apply {
            mAdapter.replaceData(this)
        }

    }
}
