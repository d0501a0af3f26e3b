/*
 * Binds one GoodsDataInfo to a special-sale search result row inflated into this view. initView
 * inflates the row layout and must run before update, which looks up each child by id. update
 * fills the image, name, model spec, stock, split price, struck-through reference price and a
 * flowing label list, and wires two click targets. A row click opens a FlutterBoost page with the
 * goods id, while the iWantTv button hands off through FlutterToNativeRoute. A null data leaves
 * the row untouched.
 */
package com.cynolia.android.view.search

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayoutManager
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.common.bean.GoodsDataInfo
import com.cynolia.common.view.VDBaseView
import java.util.HashMap

class SearchSpecialSaleGoodsView(context: Context): VDBaseView<GoodsDataInfo>(context) {

    override fun initView() {
        rootView =
            LayoutInflater.from(context).inflate(R.layout.item_search_special_sale_good, this)   //加载布局
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun update(data: GoodsDataInfo?) {
        if(null != data){
            // The listener captures this call's data, so rebinding the view replaces it with one
            // for the new item; a null skuNo is sent as an empty goodsId.
            rootView?.setOnClickListener {

                val map = HashMap<String, Any>()
                map["goodsId"] = data.skuNo ?: ""
                FlutterBoost.instance().open(
                    FlutterBoostRouteOptions.Builder()
                        .pageName("specialSaleGoodsDetailPage")
                        .arguments(map)
                        .build()
                )

            }
            findViewById<TextView?>(R.id.iWantTv)?.setOnClickListener {
                FlutterToNativeRoute.jumpToIWant(data.skuNo,"24","SpecialSaleGoodsSearchResultActivity")
            }

            // The secondary price label shows only when skuMultiBatch is exactly 1; any other
            // value, null included, hides it.
            findViewById<TextView?>(R.id.tmPriceQiTv)?.setVisibility(if (data.skuMultiBatch == 1) View.VISIBLE else View.GONE)

            //标签
            findViewById<RecyclerView>(R.id.labelRecyclerView)?.apply {
                if (data.skuLabelList.isNullOrEmpty()) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    layoutManager = FlexboxLayoutManager(context)
                    // A fresh adapter is built on every update and reads labels straight from
                    // data; an empty or null list hides the RecyclerView instead.
                    adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                        override fun onCreateViewHolder(
                            parent: ViewGroup,
                            viewType: Int
                        ): RecyclerView.ViewHolder {
                            return LabelItemViewHolder(
                                LayoutInflater.from(parent.context)
                                    .inflate(R.layout.item_label, parent, false)
                            )
                        }

                        override fun onBindViewHolder(
                            holder: RecyclerView.ViewHolder,
                            position: Int
                        ) {
                            (holder as LabelItemViewHolder).labelTv.text =
                                data.skuLabelList!![position]
                        }

                        override fun getItemCount(): Int {
                            return data?.skuLabelList?.size ?: 0
                        }

                    }
                }
            }

            Glide.with(context).load(data.skuImg).into(findViewById<ImageView>(R.id.sdv_result_img))
            findViewById<TextView>(R.id.tv_result_goods_name).setText(data.skuName)
            findViewById<TextView?>(R.id.title_result_model)?.setText("${data.modelSpecShowChineseName}：")
            findViewById<TextView?>(R.id.tv_result_model)?.setText(data.modelSpecShow)

            // A null tmStock clears the text; otherwise getStock turns the count into display
            // text.
            findViewById<TextView?>(R.id.tmStockTv)?.setText(data.tmStock?.let { getStock(it) })

            // The price is split at the dot into an integer part with a trailing dot and the
            // fraction: "128.50" shows "128." and "50", while "128" shows "128." and an empty
            // fraction.
            val priceList = data.tmPrice?.split(".")
            findViewById<TextView?>(R.id.tmPriceTv)?.setText(priceList?.let { it[0] + '.' })  //goods_price
            findViewById<TextView?>(R.id.tmPriceDoubleTv)?.setText(priceList?.getOrNull(1))  //goods_price

            // An empty or null jxPrice blanks the reference price, but any strike-through flag set
            // on that paint by an earlier bind stays.
            if(data.jxPrice.isNullOrEmpty()){
                findViewById<TextView?>(R.id.tmPriceLineTv)?.setText("")
            }else{
                findViewById<TextView?>(R.id.tmPriceLineTv)?.paint?.isAntiAlias = true
                // The strike-through flag is OR-ed in so the paint's other flags are kept; the ¥
                // sign is prefixed here, not taken from jxPrice.
                findViewById<TextView?>(R.id.tmPriceLineTv)?.paint?.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
                findViewById<TextView?>(R.id.tmPriceLineTv)?.setText("¥${data.jxPrice}")
            }

        }
    }

    class LabelItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var labelTv: TextView = itemView.findViewById(R.id.labelTv)
    }

    /**
     * Maps 0 to the sold-out text, anything above 9999 to "9999+" (12000 gives "9999+"), and any
     * other value, negative included, to its plain digits.
     */
    private fun getStock(tmStock: Int): String {
        if (tmStock == 0) {
            return "已售罄";
        } else if (tmStock > 9999) {
            return "9999+"
        } else {
            return "$tmStock"
        }
    }

}
