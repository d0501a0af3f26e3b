/*
 * Shows one SKU card in a purchase-guide detail view. initView inflates the layout, and update
 * fills the picture, name and market price from SkuData. It also makes the root row open the goods
 * detail for that SKU.
 */
package com.cynolia.android.view.product

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.SkuData
import com.cynolia.common.view.VDBaseView

class ProductInPurchaseGuideDetail(context: Context) : VDBaseView<SkuData>(context) {

    override fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.product_view_in_purchase_guide_detail, this, true)
    }

    override fun update(t: SkuData?) {
        Glide.with(mContext).load(t?.goodsPic).into(findViewById<ImageView>(R.id.purchaseGuidePicIv))
        findViewById<TextView>(R.id.purchaseGuideNameTv)?.let {
            it.text = t?.skuName
        }
        // When marketPrice is null or empty, the price text is left as it was, either the layout
        // default or the value from an earlier update.
        if(!TextUtils.isEmpty(t?.marketPrice)){
            findViewById<TextView>(R.id.purchaseGuidePrice)?.let {
                it.text =t?.marketPrice
            }
        }

        findViewById<LinearLayout>(R.id.productRoot)?.setOnClickListener {
            // The listener captures t from this update, so when t is null the route gets a null
            // skuNo.
            FlutterToNativeRoute.jumpToGoodsDetail(mContext,t?.skuNo)
        }
    }

}
