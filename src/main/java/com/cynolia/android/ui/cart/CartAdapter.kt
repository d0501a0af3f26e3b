/*
 * Binds each Goods row of the cart list to the item_cart layout for a CartFragment whose editMode
 * flag switches rows between an editing look and a buying look. convert derives three flags from
 * the item (on sale, contract-only, and whether StringUtil.priceNotZero rejects the formatted
 * market price). Those flags then show or hide badges, prices, tips, gift views and the quantity
 * editor. Most views are set in both their shown and hidden state, because BaseQuickAdapter reuses
 * row views across items. Quantity edits from the NumEditor are sent as a CartEditCountRequest,
 * handled by a CartEditCountCallback that receives the adapter, holder and editor.
 */
package com.cynolia.android.ui.cart

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox

import com.cynolia.common.util.StringUtil
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.net.request.CartEditCountRequest
import com.cynolia.android.net.response.Goods
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.cart.GiftListViewInCart
import com.cynolia.android.view.cart.GiftListViewInCartGuide

import unnamed.GiftGuideBottomSheet

/**
 * editMode is read from the fragment on every bind, and requireActivity is called on it whenever a
 * quantity edit fires, so edits need the fragment attached.
 */
class CartAdapter(private val fragment: CartFragment) :
    BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_cart) {

    override fun convert(helper: BaseViewHolder, item: Goods?) {

        // A null item leaves the recycled row showing whatever it was bound to last.
        if (item == null) return

        helper.itemView.run {
            val isOnSell = item.inOnSale == 1 //是否为在售商品
            val isContract = item.isContract && !item.hasSkuTag //是否为合约专享商品
            // True when StringUtil.priceNotZero returns false for the formatted market price; then
            // the market price reads 可询价 and the activity text, discount, selling price, gift list
            // and quantity editor are hidden.
            val isPriceNotZero =
                !StringUtil.priceNotZero(StringUtil.getFormatPrice(item.marketPrice

                )) //市场价不等于0则显示市场价，市场价为0则显示可询价
            // Its visibility here is overwritten further down by the iconSpotSale block, which
            // decides from directBuyFlag alone.
            findViewById<TextView>(R.id.slotSaleActivity)?.apply {
                //是否为直通车活动商品
                visibility = if (!isOnSell || isContract || isPriceNotZero) View.GONE
                else {
                    findViewById<TextView>(R.id.slotSaleActivity)?.text = item.directBuyRights
                    View.VISIBLE
                }
            }
            findViewById<TextView>(R.id.slotSaleDiscount)?.apply {
                //是否为直通车活动商品
                visibility =
                    if (item.discountDoorsill != null && item.discount != null && isOnSell && !isContract && !isPriceNotZero) {
                        findViewById<TextView>(R.id.slotSaleDiscount)?.text =
                            "满" + item.discountDoorsill + "件" + item.discount + "折"
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
            }

            findViewById<AppCompatCheckBox>(R.id.cartCk)?.run {
                // In edit mode every row can be ticked, even off-shelf or contract-only items.
                isEnabled =
                    fragment.editMode || isOnSell && !isContract && !isPriceNotZero //在售 & 非合约专享 & 可售商品 时可点击
                isChecked = if (fragment.editMode) item.isChecked_editMode else item.status == 1 //编辑状态取编辑选中状态，否则根据 status 判断
                // Taps are reported through the adapter's child-click listener rather than handled
                // here.
                helper.addOnClickListener(R.id.cartCk)
            }

            // Flags 1 and 2 pick different icons; any other value keeps the recycled image, but
            // the next block hides the icon then.
            if (item.directBuyFlag == 1) {
                helper.itemView.findViewById<ImageView>(R.id.iconSpotSale)
                    ?.setImageResource(R.mipmap.icon_spot_sale)
            } else {
                if (item.directBuyFlag == 2) {
                    helper.itemView.findViewById<ImageView>(R.id.iconSpotSale)
                        ?.setImageResource(R.mipmap.icon_spot_sale_zg)
                }
            }

            // Runs after the slotSaleActivity block, so the rights text ends up visible exactly
            // when directBuyFlag is 1 or 2, regardless of the sale flags.
            findViewById<ImageView>(R.id.iconSpotSale)?.apply {
                //是否有直通车/直购标签
                visibility = if (item.directBuyFlag == 1 || item.directBuyFlag == 2) {
                    helper.itemView.findViewById<TextView>(R.id.slotSaleActivity)?.text = item.directBuyRights
                    helper.itemView.findViewById<TextView>(R.id.slotSaleActivity)?.visibility = View.VISIBLE
                    View.VISIBLE
                } else {
                    helper.itemView.findViewById<TextView>(R.id.slotSaleActivity)?.visibility = View.GONE
                    View.GONE
                }
            }

            findViewById<ImageView>(R.id.itemCartImg)?.run {
                Glide.with(this).load(item.picUrl).into(this) //图片
            }

            findViewById<TextView>(R.id.itemCartName)?.apply {
                setTextColor(
                    if (isOnSell) Color.BLACK else ColorUtils.getColor(
                        R.color.color_999
                    )
                ) //名称颜色
                text = item.skuName //名称
            }

            findViewById<FlexboxLayout>(R.id.itemCartLabels)?.run {
                // Counts visible labels so the container can collapse when none are shown.
                var num = 0
                findViewById<ImageView>(R.id.itemCartLabelContract)?.apply {
                    visibility = if (item.isContract) {
                        num++
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                findViewById<ImageView>(R.id.itemCartLabelReturn)?.apply {
                    visibility = if (item.isSeven == 1) {
                        num++
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                findViewById<ImageView>(R.id.itemCartLabelTeach)?.apply {
                    visibility = if (item.isTeachLearn == 1) {
                        num++
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                findViewById<ImageView>(R.id.itemCartLabelExchange)?.apply {
                    visibility = if (item.isLightningChange == 1) {
                        num++
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                findViewById<ImageView>(R.id.itemCartLabelCoupon)?.apply {
                    // The coupon label needs fewer than four other labels visible; with contract,
                    // seven-day, teach and exchange all shown, num is 4 and the coupon stays
                    // hidden.
                    visibility = if (num < 4 && item.isCoupon == 1) {
                        num++
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
                // Hiding the empty container avoids leaving blank space in the row.
                visibility = if (num > 0) View.VISIBLE else View.GONE
            }

            // Falls back to StringUtil.SPACE_CHINESE when specsShowName is null or empty, so the
            // insert at index 1 always has at least one character; a two-character name gets the
            // space between its characters before the colon and specs follow.
            val specificationBuilder =
                StringBuilder((item.specsShowName ?: "")
                    .ifEmpty { StringUtil.SPACE_CHINESE })
                    .insert(1, StringUtil.SPACE_CHINESE)
            specificationBuilder.append("：")
            specificationBuilder.append(item.specs)
            findViewById<TextView>(R.id.itemCartSpecification)?.text = specificationBuilder //规格

            findViewById<TextView>(R.id.itemCartOrderNumber)?.text =
                "订货号：" + item.skuNo  //订货号

            findViewById<TextView>(R.id.itemCartMarketPrice)?.run {
                // Shown for on-sale, non-contract items even when the price check fails, in which
                // case it carries the inquiry text.
                visibility = if (isOnSell && !isContract) View.VISIBLE else View.GONE
                if (visibility == View.VISIBLE) {
                    // Only the appended value carries the span: 可询价 in c_e64545 when
                    // isPriceNotZero is true, otherwise the RMB-formatted price struck through.
                    text = SpannableStringBuilder("市场价：")
                        .append(
                            if (isPriceNotZero) "可询价" else StringUtil.getFormatPriceWithRMB(
                                item.marketPrice.toString()
                            ), //市场价：可询价
                            if (isPriceNotZero) ForegroundColorSpan(
                                ColorUtils.getColor(
                                    R.color.c_e64545
                                )
                            ) else StrikethroughSpan(), //字线
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
            }
            findViewById<TextView>(R.id.reducePriceTipTv)?.apply {
                // Visible only with non-empty marketMoneyTips; difMarketMoney is concatenated
                // straight after it.
                visibility = if (TextUtils.isEmpty(item.marketMoneyTips)) View.GONE else {
                    findViewById<TextView>(R.id.reducePriceTipTv)?.text = item.marketMoneyTips + item.difMarketMoney
                    View.VISIBLE
                }
            }

            findViewById<TextView>(R.id.itemCartSellingPrice)?.run {
                // Shows the fixed text 待核价 in orange rather than a price from the item.
                visibility = if (isOnSell && !isContract && !isPriceNotZero) View.VISIBLE
                else View.GONE
                if (visibility == View.VISIBLE) {
                    text = SpannableStringBuilder("销售价：")
                        .append(
                            "待核价",
                            ForegroundColorSpan(
                                ColorUtils.getColor(
                                    R.color.color_ff6600
                                )
                            ),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
            }

            findViewById<TextView>(R.id.itemCartTip)?.run {
                // Visible when the item is off the shelf or contract-only; text picks between
                // those two cases.
                visibility =
                    if (isOnSell && !isContract) View.GONE else View.VISIBLE //已下架或仅对合约用户开放时提示
                if (visibility == View.VISIBLE) {
                    text = if (isOnSell) "仅对合约用户开放" else "商品已下架"
                    // isOnSale is the negation of isOnSell, so true means off the shelf: white
                    // text on the rct_sld_r_wh background tinted c_ced3d9 with px_12 side padding.
                    // The contract-only case gets orange text with background, tint and padding
                    // reset to none, clearing any style left by an earlier bind.
                    val isOnSale = !isOnSell
                    setTextColor(if ((isOnSale)) Color.WHITE else ColorUtils.getColor(R.color.color_ff9500))
                    setBackgroundResource(if (isOnSale) R.drawable.rct_sld_r_wh else 0)
                    setBackgroundTintList(if (isOnSale) ColorStateList.valueOf(ColorUtils.getColor(R.color.c_ced3d9)) else null)
                    setPadding(
                        if (isOnSale) resources.getDimensionPixelSize(R.dimen.px_12) else 0,
                        0,
                        if (isOnSale) resources.getDimensionPixelSize(R.dimen.px_12) else 0,
                        0
                    )
                }

            }

            // For example minOrderInt 5 with a null baseUnitName reads 5件起购; hidden in edit mode
            // or when the minimum is null or not positive.
            if ((item.minOrderInt ?: 0) > 0 && isOnSell && !isPriceNotZero && !isContract && !fragment.editMode) //是否有起订量 （ 在售 & 市场不报价 & 非合约专享 ）or 编辑状态隐藏
                findViewById<TextView>(R.id.itemCartMinBuy)?.run {
                    visibility = View.VISIBLE
                    text = item.minOrderInt.toString() + (item.baseUnitName ?: "件") + "起购"
                }
            else findViewById<TextView>(R.id.itemCartMinBuy)?.visibility = View.GONE

            findViewById<TextView>(R.id.xianhuoTv)?.run {
                //是否是现货
                visibility = if (item.isHave == 1 && !fragment.editMode)
                        //有现货 & 非编辑状态，显示现货
                        View.VISIBLE
                    else View.GONE
            }

            // The gift list follows the same sale conditions as the selling price, plus a
            // non-empty giftGoodsList.
            if (!item.giftGoodsList.isNullOrEmpty() && isOnSell && !isContract && !isPriceNotZero) {
                //如果有赠品标签
                findViewById<GiftListViewInCart>(R.id.giftListViewInCart)?.visibility = View.VISIBLE
                findViewById<GiftListViewInCart>(R.id.giftListViewInCart)?.update(item.giftGoodsList)
            } else {
                findViewById<GiftListViewInCart>(R.id.giftListViewInCart)?.visibility = View.GONE
            }

            //如果有满增标签
            if (item.showGiftGuide()) {
                // The click opens GiftGuideBottomSheet with the item's giftGoodsActivityList and a
                // no-op callback; the row's context is cast to AppCompatActivity, so the list must
                // be hosted directly in one.
                findViewById<LinearLayout>(R.id.manzengTag)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.manzengTag)?.setOnClickListener {
                    GiftGuideBottomSheet(
                        item.giftGoodsActivityList,
                        {}
                    ).show((context as AppCompatActivity).supportFragmentManager, "GiftGuideBottomSheet")
                }
            } else {
                findViewById<LinearLayout>(R.id.manzengTag)?.visibility = View.GONE
            }

            //去凑单选择的
            if (item.showGiftGuideList()) {
                // The list shown comes from item.getGiftGuideList(), not from giftGoodsList.
                findViewById<GiftListViewInCartGuide>(R.id.giftListViewInCartGuide)?.visibility =
                    View.VISIBLE
                findViewById<GiftListViewInCartGuide>(R.id.giftListViewInCartGuide)?.update(item.getGiftGuideList())
            } else {
                findViewById<GiftListViewInCartGuide>(R.id.giftListViewInCartGuide)?.visibility =
                    View.GONE
            }

            findViewById<NumEditor>(R.id.itemCartNE)?.apply {
                // Hidden in edit mode and whenever the item cannot be bought here.
                visibility = if (isOnSell && !fragment.editMode && !isContract && !isPriceNotZero)
                        View.VISIBLE
                    else View.GONE //可售 & 非编辑状态显示
                if (visibility == View.VISIBLE) {
                    setOnWarnListener(CartNumWarnListener())
                    // The minimum is minOrderInt when positive; otherwise it is 1.
                    if ((item.minOrderInt ?: 0) > 0) setNumMinLimit(item.minOrderInt ?: 1) else setNumMinLimit(1) //有起定量，最小值为起定量
                    // A null goodsCount is passed as -1.
                    setNum(item.goodsCount ?: -1) //默认值
                    // The listener is replaced on every bind, so it always captures the item
                    // currently bound to this row.
                    setOnEditListener(object : NumEditor.OnEditListener {
                        override fun onEdit(pre: Int, dest: Int) {
                            // Sends carMxId with the new count dest. The callback gets the item
                            // twice, dest, this adapter, the holder, this editor, the previous
                            // count pre and a new WaitingDialog built from the fragment's
                            // activity.
                            CartEditCountRequest().requestAsync(
                                CartEditCountRequest.Param(item.carMxId, dest),
                                CartEditCountCallback(
                                    item,
                                    dest,
                                    item,
                                    this@CartAdapter,
                                    helper,
                                    this@apply,
                                    pre,
                                    WaitingDialog(fragment.requireActivity())
                                )
                            )
                        }
                    })
                }
            }

        }

    }

}
