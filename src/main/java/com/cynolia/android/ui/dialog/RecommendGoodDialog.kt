/*
 * A bottom sheet listing the recommended goods passed in through the constructor; each row shows
 * image, name and market price, and tapping a row opens the goods detail page. onActivityCreated
 * makes outside taps close the sheet, sizes and anchors the window, and wires the close button. It
 * then adds a row divider and attaches an adapter that binds each TenderGoods to
 * item_similar_goods_linear.
 */
package com.cynolia.android.ui.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.cynolia.common.util.StringUtil
import com.solledex.view.ImageRectView
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.response.TenderGoods
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem

class RecommendGoodDialog(private val skuList: List<TenderGoods>? = null) : AppCompatDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
                R.layout.dialog_recommend_dialog,
                dialog?.window?.findViewById(android.R.id.content),
                false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        dialog?.setCanceledOnTouchOutside(true)

        dialog?.window?.let { window ->
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            window.setGravity(Gravity.BOTTOM)
        }
        // Unlike the other lookups this one has no safe call, so the layout must contain
        // dialogCloseTv.
        requireView().findViewById<TextView>(R.id.dialogCloseTv).setOnClickListener { dismiss() }
        // Divider between rows: px_1 thick with px_30 margins, colored c_edf0f2.
        requireView().findViewById<RecyclerView>(R.id.recommendGoodsRecyclerView)?.apply {
            addItemDecoration(
                    HorizontalRecyclerViewDividerItem.Builder(this@RecommendGoodDialog.context)
                            .sizeResId(R.dimen.px_1)
                            .marginResId(R.dimen.px_30, R.dimen.px_30)
                            .colorResId(R.color.c_edf0f2)
                            .build()
            )
        }
        requireView().findViewById<RecyclerView>(R.id.recommendGoodsRecyclerView)?.apply {
            // The list passed to the constructor becomes the adapter data as it is.
            adapter = object : BaseQuickAdapter<TenderGoods, BaseViewHolder>(R.layout.item_similar_goods_linear, skuList) {
                override fun convert(helper: BaseViewHolder, goods: TenderGoods?) {
                    helper.itemView.apply {
                        // A null item leaves its row without a click handler, image, name or
                        // price.
                        goods?.let {
                            this.setOnClickListener {
                                // isFastDoubleClick filters rapid repeat taps so that one tap
                                // opens the detail page once.
                                if (!ClickUtil.isFastDoubleClick())
                                    FlutterToNativeRoute.jumpToGoodsDetail(context, goods.skuNo)
                            }

                            findViewById<ImageRectView>(R.id.item_similar_linear_img)?.let { rectView ->
                                Glide.with(rectView).load(goods.picUrl).into(rectView)
                            }

                            findViewById<TextView>(R.id.item_similar_linear_name)?.apply { text = goods.skuName ?: goods.skuName }
                            // When priceNotZero rejects jxMarketPrice, the row shows 可询价 in place
                            // of a formatted amount.
                            val price = if (StringUtil.priceNotZero(goods.jxMarketPrice)) StringUtil.getFormatPriceWithRMB(goods.jxMarketPrice, true) else "可询价"
                            // Only the appended price part gets the c_e64545 color; the 市场价： label
                            // keeps the TextView's own color.
                            findViewById<TextView>(R.id.item_similar_linear_price)?.apply { text = SpannableStringBuilder("市场价：")
                                    .append(price, ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun getTheme(): Int {
        return R.style.Dialog_Fullscreen_Bottom
    }
}
