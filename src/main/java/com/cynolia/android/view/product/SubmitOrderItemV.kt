/*
 * Binds one product row of the order-submission list, either from a Goods entry through update or
 * from a point-exchange GoodsInfo through updatePoint, by inflating item_submit_order and then
 * toggling and filling its child views. In update, mOrderPageSrc picks what is shown: 1 shows a
 * read-only count, 2 adds an editable quantity through setNumberEditor, and any other value shows
 * only a point price. Both mOrderPageSrc and hasAuthSeeMPrice are read during update, so they take
 * effect only if assigned before it runs. Quantity edits write the new and previous counts back
 * into the bound item and post an EventBus event (UpdateOrderDetailEvent or PointExchangeEvent).
 */
package com.cynolia.android.view.product

import android.content.Context
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.cynolia.common.util.StringUtil
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.eventbus.PointExchangeEvent
import com.cynolia.android.eventbus.UpdateOrderDetailEvent
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.GoodsInfo
import com.cynolia.common.view.VDBaseView
import org.greenrobot.eventbus.EventBus

/**
 * A reusable list row: each bind branch sets visibility explicitly only on the views it uses, so a
 * view that a branch leaves untouched keeps the state from an earlier bind.
 */
class SubmitOrderItemV(context: Context) : VDBaseView<Goods>(context) {

    // 下单来源页面：1、2 展示商品信息，其他展示积分价
    var mOrderPageSrc: Int? = 1
    /**
     * Read only in update's page-source 1 and 2 branch; the market price appears only when this is
     * true and the formatted market price is non-zero.
     */
    var hasAuthSeeMPrice = false // 是否有权限显示市场价，默认无权限

    /**
     * Inflates with this view as the parent, so the findViewById lookups in update and updatePoint
     * search these inflated children and depend on this having run.
     */
    override fun initView() {
        LayoutInflater.from(context).inflate(R.layout.item_submit_order, this)
    }

    /**
     * A null item returns early and leaves whatever the row showed before unchanged.
     */
    override fun update(item: Goods?) {
        if (item == null) {
            return
        }
        val itemImg = findViewById<ImageView>(R.id.commodityImg)
        if (itemImg != null) {
            // The inner findViewById is called on itemImg with its own id, and a view matches its
            // own id, so the image loads into itemImg.
            Glide.with(this).load(item.picUrl).into(itemImg.findViewById(R.id.commodityImg))
        }
        findViewById<TextView>(R.id.commodityName)?.text = item.skuName
        // 是否上架
        val isOnSale = item.inOnSale != null && item.inOnSale == 1
        // 合同商品并且没有标签权限
        val isContractNoAuth =
            item.isContract && !item.hasSkuTag
        // 是否显示价格
        val isShowPrice = StringUtil.priceNotZero(StringUtil.getFormatPrice(item.marketPrice))
        // Holds the formatted sale price as text; it is a var because the page-source 1/2 branch
        // swaps in a to-be-verified label when the price is zero, while the point-price branch
        // shows it unchanged.
        var isShowSalePrice = StringUtil.getFormatPriceWithRMB(item.salePrice)

        // A null mOrderPageSrc matches neither 1 nor 2 and falls through to the point-price
        // branch.
        when (mOrderPageSrc) {

            // 展示商品信息
            1, 2 -> {

                // 标签视图
                val labelsV = findViewById<FlexboxLayout>(R.id.commodityLabels)
                if (labelsV != null) {
                    // The label strip is shown when at least one of the five tags applies; for
                    // example a contract item with isSeven 0 and no other tags shows the strip
                    // with only the contract icon.
                    labelsV.visibility =
                        if (item.isContract || item.isSeven == 1 || item.isTeachLearn == 1 || item.isLightningChange == 1 || item.limitType == "Y") {
                            VISIBLE
                        } else {
                            GONE
                        }
                    // Reads back the visibility just assigned, so the icons are only adjusted when
                    // the strip is shown; when it is hidden, icon visibility from an earlier bind
                    // stays as it was.
                    if (labelsV.visibility == VISIBLE) {
                        // 合同标签
                        labelsV.findViewById<ImageView?>(R.id.commodityLabelContract)?.visibility =
                            if (item.isContract) VISIBLE else GONE
                        // 七天退款标签
                        labelsV.findViewById<ImageView?>(R.id.commodityLabelReturn)?.visibility =
                            if (item.isSeven == 1) VISIBLE else GONE
                        // 教育标签
                        labelsV.findViewById<ImageView?>(R.id.commodityLabelTeach)?.visibility =
                            if (item.isTeachLearn == 1) VISIBLE else GONE
                        // 随时换标签
                        labelsV.findViewById<ImageView?>(R.id.commodityLabelExchange)?.visibility =
                            if (item.isLightningChange == 1) VISIBLE else GONE
                        // 限时限购标签
                        labelsV.findViewById<ImageView>(R.id.seckillIcon).visibility =
                            if (item.limitType == "Y") VISIBLE else GONE
                    }
                }
                // 商品规格
                val commoditySpecification =
                    findViewById<TextView>(R.id.commoditySpecification)
                if (commoditySpecification != null) {
                    // A null specsShowName becomes empty, which skips the spacing insert and
                    // leaves the text starting with the full-width colon.
                    val specSb = StringBuilder(item.specsShowName ?: "")
                    if (specSb.isNotEmpty()) {
                        // Inserts four spaces after the first character, which the isNotEmpty
                        // check keeps in range; for example "AB" with specs "red" becomes "A
                        // B：red".
                        specSb.insert(1, "    ")
                    }
                    specSb.append("：").append(item.specs)
                    commoditySpecification.text = specSb
                }
                // veid
                findViewById<TextView>(R.id.commodityOrderNumber)?.text =
                    context.getString(R.string.submit_order_number) + item.skuNo
                // 商品市场价格
                findViewById<TextView>(R.id.commodityMarketPrice)?.visibility =
                    if (hasAuthSeeMPrice && isShowPrice) VISIBLE else GONE
                // Only the appended price carries the StrikethroughSpan, not the
                // submit_market_price label, and the text is set even when the view was just
                // hidden.
                findViewById<TextView>(R.id.commodityMarketPrice)?.text =
                    (SpannableStringBuilder(context.getString(R.string.submit_market_price)).append(
                        StringUtil.getFormatPriceWithRMB(item.marketPrice),
                        StrikethroughSpan(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    ))

                // Flash-sale items (limitType "Y") cap the quantity editor at limitBuyNum and show
                // that cap in the min-buy view; all other items go through the minimum-order
                // branch.
                if (item.limitType == "Y") {

                    // Only the maximum is passed here; setNumberEditor skips its minimum-limit
                    // step for limited items.
                    findViewById<NumEditor>(R.id.commodityNumberEditor)?.setNumLimit(
                        max = item.limitBuyNum
                    )
                    // For example limitBuyNum 3 with baseUnitName 件 reads 限购3件.
                    findViewById<TextView>(R.id.commodityMinBuy)?.text =
                        "限购" + item.limitBuyNum + item.baseUnitName
                    // Assigning flags replaces the paint's existing flags with just strike-through
                    // and anti-aliasing, so in this branch the whole market-price line is drawn
                    // struck, label included.
                    findViewById<TextView>(R.id.commodityMarketPrice).paint.flags =
                        (Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                    // 商品价格
                    findViewById<TextView>(R.id.commoditySellingPrice)?.text =
                        (SpannableStringBuilder(
                            "秒杀价：¥"
                        ).append(
                            item.limitPrice,
                            ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        ))
                    // Colors the whole selling-price line red, not only the appended limit price
                    // that the span covers.
                    val commoditySellingPrice = findViewById<TextView>(R.id.commoditySellingPrice)
                    if (commoditySellingPrice != null) {
                        commoditySellingPrice.setTextColor(ColorUtils.getColor(R.color.c_e64545))
                    }

                } else {

                    // 最小起购量或起订量
                    if ((item.minOrderInt ?: 0) > 0 && isOnSale && isShowPrice && !isContractNoAuth) {
                        // Reached only with a positive minOrderInt on an item that is on sale,
                        // priced and not a contract item lacking tag permission; for example
                        // minOrderInt 5 with a null baseUnitName reads 5件起购.
                        findViewById<TextView>(R.id.commodityMinBuy)?.visibility = VISIBLE
                        findViewById<TextView>(R.id.commodityMinBuy)?.text =
                            (item.minOrderInt.toString() + (item.baseUnitName ?: "件")) + "起购"
                    } else {
                        // This hidden state does not last for page source 2, which sets the view
                        // visible again further down.
                        findViewById<TextView>(R.id.commodityMinBuy)?.visibility = GONE
                    }
                    // 商品价格
                    if (!StringUtil.priceNotZero(isShowSalePrice)) {
                        // A zero formatted sale price is shown as the to-be-verified label instead
                        // of a zero amount.
                        isShowSalePrice = context.getString(R.string.submit_to_be_verified_price)
                    }
                    findViewById<TextView>(R.id.commoditySellingPrice)?.text = (SpannableStringBuilder(
                        context.getString(R.string.submit_sale_price)
                    ).append(
                        isShowSalePrice, ForegroundColorSpan(
                            ColorUtils.getColor(R.color.c_e64545)
                        ), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    ))
                }
                // 商品数量
                findViewById<TextView>(R.id.commodityCount)?.text = "x" + item.goodsCount
                // Runs after the price blocks, so these visibility settings take precedence over
                // the min-buy visibility chosen above.
                when (mOrderPageSrc) {
                    // Page source 1 is read-only: the count shows as, for example, x3, and the
                    // editor is hidden.
                    1 -> {
                        findViewById<TextView>(R.id.commodityCount)?.visibility = VISIBLE
                        findViewById<TextView>(R.id.commodityMinBuy)?.visibility = GONE

                        findViewById<NumEditor>(R.id.commodityNumberEditor)?.visibility = GONE
                    }
                    // Page source 2 makes the quantity editable; setNumberEditor may still hide
                    // the editor when the item cannot be edited.
                    2 -> {
                        findViewById<TextView>(R.id.commodityCount)?.visibility = GONE
                        findViewById<TextView>(R.id.commodityMinBuy)?.visibility = VISIBLE
                        // 商品是否下架，是否有价格，是否合同商品决定能否编辑商品数量
                        findViewById<NumEditor>(R.id.commodityNumberEditor)?.visibility = VISIBLE
                        setNumberEditor(
                            item.limitType,
                            isOnSale,
                            isContractNoAuth,
                            isShowPrice,
                            item
                        )
                    }
                }
            }

            // 其他来源只展示积分价
            else -> {
                // Point-price rows hide the detail views, but the label strip and quantity editor
                // are not changed here, so they keep what the layout or an earlier bind set.
                findViewById<TextView>(R.id.commoditySpecification)?.visibility = GONE
                findViewById<TextView>(R.id.commodityOrderNumber)?.visibility = GONE
                findViewById<TextView>(R.id.commodityMarketPrice)?.visibility = GONE
                findViewById<TextView>(R.id.commodityMinBuy)?.visibility = GONE
                findViewById<TextView>(R.id.commodityCount)?.visibility = GONE
                // Shows the same formatted sale price without the zero-price replacement, which
                // only the 1/2 branch applies.
                findViewById<TextView>(R.id.commoditySellingPrice)?.text = (SpannableStringBuilder(
                    "积分价："
                ).append(
                    isShowSalePrice,
                    ForegroundColorSpan(
                        ColorUtils.getColor(R.color.c_e64545)
                    ),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                ))
            }
        }
    }

    /**
     * 根据不同情况展示商品数量提示框
     */
    private fun setNumberEditor(
        limitType: String?,
        isOnSale: Boolean,
        contractNoAuth: Boolean,
        isShowPrice: Boolean,
        item: Goods?,
        isShow: Boolean = false,
    ) {
        // Recomputes the editor's visibility from the flags passed in, overriding the VISIBLE that
        // update set just before the call.
        val editor = findViewById<NumEditor?>(R.id.commodityNumberEditor)
        if (editor != null) {
            // 当限购时不管商品是否上下架、是否合同商品、是否有价格都展示
            // 当非限购时商品数量可编辑的情况：未下架、并且有价格、并且合同商品满足权限
            val isNumVisible = limitType == "Y" || (isOnSale && !contractNoAuth && isShowPrice)
            // Nothing below runs when the editor is hidden, so a hidden editor keeps the listeners
            // and count from any earlier bind.
            editor.visibility = if (isNumVisible) VISIBLE else GONE
            // 如果没有编辑框，就不需要数据
            if (editor.visibility == VISIBLE) {
                // 商品数量编辑器设置
                editor.setOnWarnListener( object : NumEditor.OnWarnListener {
                    // Shows the out-of-range toast when NumEditor reports the buy maximum being
                    // exceeded; the count itself is left to the editor.
                    override fun onWarningForBuyMax(num: Int) {
                        ToastUtils.showShort(editor.context.getString(R.string.count_out_of_range))
                    }

                    override fun onWarningForInventory(num: Int) {
                    }
                })
                // 非限购商品按起订规则设置数量下限
                if (limitType != "Y") {
                    // 最小起订量或者最小起购量不为0是为起订规则商品
                    val isASMinBuy = item?.minOrderInt?.let { it > 0 } ?: false
                    // A positive minimum becomes the lower bound and anything else gives 1, so the
                    // ?: 1 fallback below is not reached from here. Limited items skip this and
                    // keep only the maximum set in update.
                    if (isASMinBuy) {
                        // 商品数量下限设为最小起订量
                        editor.setNumMinLimit(item?.minOrderInt ?: 1)
                    } else editor.setNumMinLimit(1)
                }

                // 设定商品数量
                editor.setNum(item?.goodsCount ?: -1)

                // Keeps the bound Goods in step with the editor: destNum becomes goodsCount and
                // preNum goes to lastGoodsCount. The posted event carries only preNum, so the new
                // count is available only through the mutated item.
                editor.setOnEditListener(object : NumEditor.OnEditListener {
                    override fun onEdit(preNum: Int, destNum: Int) {
                        item?.goodsCount = destNum
                        item?.lastGoodsCount = preNum
                        // 修改下单页的金额显示
                        EventBus.getDefault().post(UpdateOrderDetailEvent(preNum))
                    }
                })
            }
        }
    }


    /**
     * Binds a point-exchange GoodsInfo and does not consult mOrderPageSrc. It hides the
     * specification, number, market-price, min-buy, count and label views, shows the exchange tip,
     * and does nothing for a null item.
     */
    fun updatePoint(item: GoodsInfo?){
        // 商品图片
        if (item != null) {
            // Loads the first picture. A null list also passes this check and sends a null model
            // to Glide, while an empty list skips loading, so get(0) is never called on it.
            if (item.goodsPic==null|| item.goodsPic!!.isNotEmpty()) {
                val itemImg = findViewById<ImageView>(R.id.commodityImg)
                if (itemImg != null) {
                    Glide.with(this).load(item.goodsPic?.get(0)).into(itemImg.findViewById(R.id.commodityImg))
                }
            }
            findViewById<TextView>(R.id.commodityName)?.text = item.goodsTitle
            // 商品规格
            findViewById<TextView>(R.id.commoditySpecification)?.visibility = GONE
            // veid
            findViewById<TextView>(R.id.commodityOrderNumber)?.visibility = GONE
            // 商品市场价格
            findViewById<TextView>(R.id.commodityMarketPrice)?.visibility = GONE
            // 最小起购
            findViewById<TextView>(R.id.commodityMinBuy)?.visibility = GONE
            // 商品数量
            findViewById<TextView>(R.id.commodityCount)?.visibility = GONE
            //标签
            findViewById<FlexboxLayout>(R.id.commodityLabels)?.visibility = GONE
            //显示兑换框
            findViewById<TextView>(R.id.maxNumTip)?.visibility =  VISIBLE
            // A null stock or null maximum counts as available. Stock 0 shows sold out. Otherwise
            // a maximum of 0 shows the limit as used up, a null maximum hides the tip, and any
            // other maximum is shown as the count.
            if(item.stockNum==null||item.stockNum!=0){
                if (item.exchangeMaxNum == null) {
                    findViewById<TextView>(R.id.maxNumTip)?.visibility = GONE
                } else if (item.exchangeMaxNum!=0) {
                    findViewById<TextView>(R.id.maxNumTip).text = "您最多可兑换" + item.exchangeMaxNum + "件该商品"
                } else {
                    findViewById<TextView>(R.id.maxNumTip).text = "您已超过兑换数量限制"
                }
            }else{
                findViewById<TextView>(R.id.maxNumTip).text = "该商品已兑完"
            }
            // 商品价格
            findViewById<TextView>(R.id.commoditySellingPrice)?.text = (SpannableStringBuilder(
                "积分价："
            ).append(
                item.goodsPoint.toString(),
                ForegroundColorSpan(
                    ColorUtils.getColor(R.color.c_e64545)
                ),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ))
            //限购数量判断
            val editor = findViewById<NumEditor?>(R.id.commodityNumberEditor)
            if(editor!=null){

                editor.setOnWarnListener( object : NumEditor.OnWarnListener {
                    override fun onWarningForBuyMax(num: Int) {
                        ToastUtils.showShort(editor.context.getString(R.string.count_out_of_range))
                    }

                    override fun onWarningForInventory(num: Int) {
                    }
                })
                // The maximum from getLimitNum is set before the purchasable check, so it applies
                // in both branches.
                editor.setNumLimit(max = item.getLimitNum())
                // An unpurchasable item is pinned at 0; otherwise the stored goodsCount is
                // restored after setNumLimit(1).
                if(item.unPurchasable()){
                    //编辑框不可购买
                    editor.setNum(0)
                }else{
                    editor.setNumLimit(1)
                    editor.setNum(item.goodsCount)
                }

                // Writes the new and previous counts into the GoodsInfo and posts that item in a
                // PointExchangeEvent.
                editor.setOnEditListener(object : NumEditor.OnEditListener {
                    override fun onEdit(preNum: Int, destNum: Int) {
                        item.goodsCount=destNum
                        item.lastGoodsCount = preNum
                        EventBus.getDefault().post(PointExchangeEvent(item))
                    }
                })
            }

        }
    }
}
