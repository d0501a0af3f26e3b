/*
 * Renders one shopping-cart entry from a Goods record: each call to update looks up child views by
 * id, skips any that are absent, and sets their image, text, visibility and styling. Three derived
 * flags drive most of the choices: whether the item is on sale, whether it counts as a contract
 * item, and whether its formatted market price is zero. The public editMode field is read during
 * update, so it must be set before update to change the minimum-order label and the quantity
 * editor. The quantity editor writes edits straight back into the Goods object it was bound to.
 */
package com.cynolia.android.view.product

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.cynolia.common.util.StringUtil
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.net.response.Goods

class CartItemView : LinearLayout {

    /**
     * Unlike the one-argument constructor, this one inflates no layout, so update only finds child
     * views that are already inside this view.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context) : this(context, null) {
        // With a non-null root the inflater attaches item_cart to this view and returns this view
        // itself, so the next line sets the row's own layout params to full width and content
        // height.
        val view = LayoutInflater.from(context).inflate(R.layout.item_cart, this)
        view.layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * When true, update hides the minimum-order label and the quantity editor; it has no effect
     * until update runs again.
     */
    var editMode: Boolean = false

    fun update(goods: Goods?) {
        if (goods == null) {
            return
        }

        val marketPrice = goods.marketPrice

        val onSale: Boolean = goods.inOnSale == 1
        // 合约商品且没有SKU标签时，按合约商品处理
        val onContract: Boolean = goods.isContract && goods.hasSkuTag.not()

        // priceZero is true when StringUtil judges the formatted market price to be zero. It then
        // turns the market price into an inquiry label and hides the selling price, the
        // minimum-order label and the quantity editor.
        val priceZero = StringUtil.priceNotZero(StringUtil.getFormatPrice(marketPrice)).not()

        // Loads picUrl into the item image, with the request tied to this view through Glide.with.
        findViewById<ImageView?>(R.id.itemCartImg)?.let {
            Glide.with(this).load(goods.picUrl)
                .into(it.findViewById<ImageView>(R.id.itemCartImg))
        }

        // 名称
        findViewById<TextView?>(R.id.itemCartName)?.let {
            it.text = goods.skuName
        }

        // 标签. 七天退 合约 教务
        findViewById<FlexboxLayout?>(R.id.itemCartLabels)?.let {

            // Counts the visible labels, so the coupon label can be capped and the whole strip
            // hidden when none show.
            var autoIncreaseCount = 0

            it.findViewById<ImageView?>(R.id.itemCartLabelContract)?.let { imgView ->
                autoIncreaseCount = if (goods.isContract) 1 else 0
                imgView.visibility =
                    if (autoIncreaseCount == 1) View.VISIBLE else View.GONE
            }

            it.findViewById<ImageView?>(R.id.itemCartLabelReturn)?.let { imgView ->
                imgView.visibility = if (goods.isSeven == 1) {
                    autoIncreaseCount ++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            it.findViewById<ImageView?>(R.id.itemCartLabelTeach)?.let { imgView ->
                imgView.visibility = if (goods.isTeachLearn == 1) {
                    autoIncreaseCount ++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            it.findViewById<ImageView?>(R.id.itemCartLabelExchange)?.let { imgView ->
                imgView.visibility = if (goods.isLightningChange == 1) {
                    autoIncreaseCount ++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            it.findViewById<ImageView?>(R.id.itemCartLabelCoupon)?.let { imgView ->
                imgView.visibility = if (autoIncreaseCount < 4 && goods.isCoupon == 1) {
                    autoIncreaseCount ++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // If no label was shown, the count stays 0 and the whole strip is removed from layout.
            it.visibility = if (autoIncreaseCount > 0) View.VISIBLE else View.GONE
        }

        // When specsShowName is null or empty, the Chinese spacer from StringUtil stands in as the
        // heading.
        val goodsTypeValue = if (goods.specsShowName.isNullOrEmpty()) {
            StringUtil.SPACE_CHINESE
        } else {
            goods.specsShowName ?: ""
        }

        // 商品规格
        findViewById<TextView?>(R.id.itemCartSpecification)?.let {
            // A spacer is inserted after the first character, then a full-width colon and the
            // specs value follow. For example, a two-character heading AB yields A, spacer, B,
            // then ：specs.
            it.text = StringBuilder(goodsTypeValue).apply {
                insert(1, StringUtil.SPACE_CHINESE)   // 商品类型：需要约束成汉字间距
                append("：")
                append(goods.specs)
            }
        }

        // 订货号
        findViewById<TextView?>(R.id.itemCartOrderNumber)?.let {
            it.text = "订货号：${goods.skuNo}"
        }

        // 市场价
        findViewById<TextView?>(R.id.itemCartMarketPrice)?.let {
            // The market price shows only for an on-sale item that is not a contract item.
            val resultEnable: Boolean = if (onSale) {
                if (onContract) {
                    // 合约商品，市场价不显示
                    false
                } else {
                    // 非合约，市场价正常显示
                    true
                }
            } else {
                // 下架时不显示市场价
                false
            }

            it.visibility = if (resultEnable) View.VISIBLE else View.GONE

            // Reading the visibility back keeps the text branch in step with the flag just
            // applied.
            if (it.visibility == View.VISIBLE) {
                it.text = SpannableStringBuilder().apply {
                    append("市场价：")
                    // The price part carries its own span. A zero price becomes the red 可询价 label;
                    // any other price is the RMB-formatted market price, struck through.
                    append(
                            if (priceZero)
                                "可询价" // 市场价为0时显示可询价
                            else
                                StringUtil.getFormatPriceWithRMB(marketPrice.toString()), if (priceZero) {
                            ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545))
                        } else {
                            StrikethroughSpan()
                        }, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        // 销售价
        findViewById<TextView?>(R.id.itemCartSellingPrice)?.let {
            // The selling price shows only for an on-sale, non-contract item whose market price is
            // not zero. Its text is always the fixed red 待核价 label, never a number.
            val resultEnable: Boolean = if (onSale) {
                if (onContract) {
                    // 合约商品，销售价不显示
                    false
                } else {
                    // 非合约，价格不为0时显示销售价
                    if (!priceZero) {

                        true
                    } else {
                        false
                    }
                }
            } else {
                // 下架时不显示销售价
                false
            }

            it.visibility = if (resultEnable) View.VISIBLE else View.GONE
            if (it.visibility == View.VISIBLE) {
                it.text = SpannableStringBuilder().apply {
                    append("销售价：")
                    append(
                        "待核价",
                        ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        // 选中状态
        findViewById<AppCompatCheckBox?>(R.id.cartCk)?.let {
            // The checkbox reflects goods.status and is checked only when status equals 1.
            it.isChecked = goods.status == 1
        }

        // 有货标签
        findViewById<TextView?>(R.id.xianhuoTv)?.let {
            it.visibility = if (goods.isHave == 1) View.VISIBLE else View.GONE
        }

        // 状态提示
        findViewById<TextView?>(R.id.itemCartTip)?.let {
            // The tip shows for off-sale items and for on-sale contract items, and is hidden
            // otherwise.
            it.visibility = if (onSale) {
                if (onContract) {
                    // 合约商品给合约提示
                    View.VISIBLE
                } else {
                    // 其他情况都不显示提示
                    View.GONE
                }
            } else {
                // 下架时显示提示
                View.VISIBLE
            }

            if (it.visibility == View.VISIBLE) {
                // 是否在售，仅对合约用户开放
                it.text = when {
                    // Each style below tests !onSale before onContract, so an off-sale contract
                    // item gets the off-sale text and look.
                    !onSale -> {
                        "商品已下架"
                    }
                    onContract -> {
                        "仅对合约用户开放"
                    }
                    else -> {
                        ""
                    }
                }

                // 是否在售，仅对合约用户开放
                it.setTextColor(
                    when {
                        !onSale -> {
                            Color.WHITE
                        }
                        onContract -> {
                            ColorUtils.getColor(R.color.color_ff9500)
                        }
                        else -> {
                            ColorUtils.getColor( R.color.color_ff9500)
                        }
                    }
                )

                // Off-sale tips get a rounded background tinted with c_ced3d9 and horizontal
                // padding of px_12. Contract tips get resource 0, which clears the background, and
                // they get no tint and no padding.
                it.setBackgroundResource(
                    when {
                        !onSale -> {
                            R.drawable.rct_sld_r_wh
                        }
                        onContract -> {
                            0
                        }
                        else -> {
                            0
                        }
                    }
                )

                it.backgroundTintList = if (!onSale) {
                    ColorStateList.valueOf(ColorUtils.getColor(R.color.c_ced3d9))
                } else {
                    null
                }

                it.setPadding(
                    if (!onSale) {
                        it.resources.getDimensionPixelSize(R.dimen.px_12)
                    } else {
                        0
                    },
                    0,
                    if (!onSale) {
                        it.resources.getDimensionPixelSize(R.dimen.px_12)
                    } else {
                        0
                    },
                    0
                )
            }
        }

        val minOrder: Int? = goods.minOrderInt
        // The minimum order counts only for an on-sale, non-contract item with a non-zero price
        // and a positive minOrderInt; a null minOrderInt is treated as 0.
        val minOrderEnable: Boolean = if (onSale
            && priceZero.not()
            && onContract.not()
        ) {
            if ((minOrder ?: 0) > 0) {
                true
            } else {
                false
            }
        } else {
            false
        }

        // 起订量
        if (minOrderEnable && (!editMode)) {
            findViewById<TextView?>(R.id.itemCartMinBuy)?.visibility = View.VISIBLE
            findViewById<TextView?>(R.id.itemCartMinBuy)?.let {
                it.text = "${goods.minOrderInt}${goods.baseUnitName ?: "件"}起购"
            }
        } else {
            findViewById<TextView?>(R.id.itemCartMinBuy)?.visibility = View.GONE
        }

        // 价格为0时不显示加减

        // 购物车数量
        findViewById<NumEditor?>(R.id.itemCartNE)?.let {
            // The editor uses the minimum-order conditions without the positive-minimum check, and
            // it is also hidden in edit mode.
            it.visibility = if (onSale && editMode.not() && onContract.not() && priceZero.not()) View.VISIBLE else View.GONE
            if (it.visibility == View.VISIBLE) {
                it.setOnWarnListener(object : NumEditor.OnWarnListener {
                    // Only the buy-max warning shows a toast; the inventory warning is ignored.
                    override fun onWarningForBuyMax(max: Int) {
                        //不提示上限,只提示 超出范围
                        ToastUtils.showShort("数量超出范围")
                    }

                    override fun onWarningForInventory(inventory: Int) {

                    }
                })
                // The minimum is the item's minimum order when positive; otherwise it is 1.
                if ((minOrder ?: 0) > 0) {
                    it.setNumMinLimit(minOrder ?: 1)
                } else {
                    it.setNumMinLimit(1)
                }
                val goodsCount = goods.goodsCount
                // A missing goodsCount is passed to the editor as -1.
                it.setNum(goodsCount ?: -1)
                it.setOnEditListener(object : NumEditor.OnEditListener {
                    override fun onEdit(pre: Int, dest: Int) {
                        // Writes the new count into the bound Goods object, so any holder of that
                        // object sees the edit without a callback from this view.
                        goods.goodsCount = dest
                    }
                })
            }
        }

    }
}
