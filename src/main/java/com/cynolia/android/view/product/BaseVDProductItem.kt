/*
 * Binds a Goods item to a product row that subclasses share. update fills the image, name, spec
 * line, delivery text and market price, and shows service labels through setLabel. It ends by
 * passing isInvalidateProduct to updateInvalidateProduct, which subclasses can override to change
 * the row for an invalid product.
 */
package com.cynolia.android.view.product

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView

import com.cynolia.common.util.StringUtil
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.net.response.Goods
import com.cynolia.common.view.VDBaseView

abstract class BaseVDProductItem(context: Context) : VDBaseView<Goods>(context) {

    override fun update(t: Goods?) {
        t?.let {
            this.findViewById<ImageView>(R.id.itemCartImg)?.apply {
                // The image is loaded into a fresh lookup of the same view, with the request tied
                // to this row's lifecycle.
                Glide.with(this@BaseVDProductItem)
                    .load(it.picUrl)
                    .into(findViewById<ImageView>(R.id.itemCartImg))
            }
            this.findViewById<TextView>(R.id.itemCartName)?.apply {
                text = it.skuName
            }

            setLabel(it)

            // A null or empty specsShowName falls back to the spacer, and the spec line then
            // inserts another spacer after its first character.
            val specsShowName = if (it.specsShowName.isNullOrEmpty()) {
                StringUtil.SPACE_CHINESE
            } else {
                it.specsShowName.orEmpty()
            }

            this.findViewById<TextView>(R.id.itemCartSpecification)?.apply {
                this.text = StringBuilder(specsShowName)
                    .insert(1, StringUtil.SPACE_CHINESE)
                    .append("：")
                    .append(it.specs)
            }

            this.findViewById<TextView>(R.id.itemCartDeliveryDate)?.apply {
                this.text = StringBuilder(context.getString(R.string.delivery_date_text))
                    .append(it.pageText)
            }

            // Only priceAuth 1 shows the formatted market price. Any other value shows the inquiry
            // text in a different color span.
            val priceAuth = it.priceAuth == 1
            this.findViewById<TextView>(R.id.itemCartMarketPrice)?.apply {
                this.text = SpannableStringBuilder("市场价：").append(
                    if (priceAuth) StringUtil.getFormatPriceWithRMB(it.marketPrice.toString()) else "可询价",
                    if (priceAuth) ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)) else ForegroundColorSpan(
                        ColorUtils.getColor(R.color.c_e64545)
                    ),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            updateInvalidateProduct(it.isInvalidateProduct)
        }
    }


    /**
     * other counts the labels made visible so far. The coupon label appears only while fewer than
     * four are visible, and the whole flexbox hides when none is.
     */
    private fun setLabel(good: Goods){
        val flexboxLayout = findViewById<FlexboxLayout>(R.id.itemCartLabels)
        //显示的标签数
        var other = 0

        flexboxLayout?.run {
             findViewById<ImageView>(R.id.itemCartLabelContract)?.run {
                visibility = if (good.isContract) VISIBLE.also { other ++ } else GONE
            }

            findViewById<ImageView>(R.id.itemCartLabelReturn)?.run {
                visibility = (if (good.isSeven == 1){ other++; VISIBLE } else GONE)
            }

            findViewById<ImageView>(R.id.itemCartLabelTeach)?.run {
                visibility = (if (good.isTeachLearn == 1){ other++; VISIBLE } else GONE)
            }

            findViewById<ImageView>(R.id.itemCartLabelExchange)?.run {
                visibility = (if (good.isLightningChange == 1){ other++; VISIBLE } else GONE)
            }

            findViewById<ImageView>(R.id.itemCartLabelCoupon)?.run {
                 // Example: contract, seven, teach and exchange all visible make other 4, so the
                 // coupon stays hidden even when isCoupon is 1.
                 visibility = (if (other < 4 && good.isCoupon == 1){ other++; VISIBLE } else GONE)
            }

            visibility = if (other > 0) VISIBLE else GONE
        }
    }

    /**
     * Empty by default. It is called last in update, so an override runs after every other field
     * is set.
     */
    open fun updateInvalidateProduct(isInvalidateProduct:Boolean){

    }
}
