/*
 * Shows one product row in a shopping list: init only inflates the layout, so updateData must be
 * called to fill the row from a Goods object with the image, name, labels, spot-sale badge, spec,
 * order number, delivery text, prices and purchase count. Whether priceAuth equals 1 decides both
 * how prices are shown and what the action button does. With a price, a tap asynchronously adds
 * the goods' minimum order quantity to the cart and logs a stat event. Without one, a tap opens
 * the inquiry route. Outcomes of the cart request reach the host through onRefreshCallback as type
 * codes 1, 2 or 3.
 */
package com.cynolia.android.view.product

import android.app.Dialog
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import org.json.JSONObject

/**
 * @Package: com.cynolia.android.view.product
 * @Description: 普通购物车 商品view
 */
class NormalShoppingProductItem(context: Context) : LinearLayout(context) {

    /**
     * Host-supplied listener. It receives 3 after a successful add, 2 when the user confirms the
     * single-button error dialog, and 1 when the user picks the go-to-cart button on the
     * count-limit dialog; while null, these outcomes are simply not reported.
     */
    var onRefreshCallback: OnRefreshCallback? = null

    init {
        initView()
    }

    private fun initView() {
        // Attaching to this view makes the layout's children descendants of this LinearLayout, so
        // the findViewById lookups in updateData can find them.
        LayoutInflater.from(context)
            .inflate(R.layout.item_normal_shopping_product, this, true)
    }

    fun updateData(goods: Goods?) {
        // A null goods returns early and leaves whatever the row showed before untouched.
        goods ?: return
        findViewById<ImageView>(R.id.itemCartImg)?.let {
            Glide.with(this)
                .load(goods.picUrl)
                .into(it.findViewById<ImageView>(R.id.itemCartImg))
        }
        findViewById<TextView>(R.id.itemCartName)?.let {
            it.text = goods.skuName
        }

        setLabel(goods)

        findViewById<TextView>(R.id.slotSaleActivity)?.text = goods.directBuyRights
        // Flag 1 and flag 2 pick different badge images; for any other value the image is not
        // changed, but the block below hides both the badge and the rights text.
        if(goods.directBuyFlag==1) {
            findViewById<ImageView>(R.id.iconSpotSale)?.setImageResource(R.mipmap.icon_spot_sale)
        }else if(goods.directBuyFlag==2){
            findViewById<ImageView>(R.id.iconSpotSale)?.setImageResource(R.mipmap.icon_spot_sale_zg)
        }
        findViewById<ImageView>(R.id.iconSpotSale)?.let {
            if (goods.directBuyFlag == 1 || goods.directBuyFlag == 2) {
                it.visibility = View.VISIBLE
                findViewById<TextView>(R.id.slotSaleActivity)?.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
                findViewById<TextView>(R.id.slotSaleActivity)?.visibility = View.GONE
            }
        }
        var specName = goods.specsShowName
        // A null or empty spec name is replaced before the builder below inserts at index 1,
        // because that insert needs the text to already have at least one character.
        if (specName.isNullOrEmpty()) {
            specName = StringUtil.SPACE_CHINESE
        }
        findViewById<TextView>(R.id.itemCartSpecification)?.let {
            val specBuilder = StringBuilder(specName)
                .insert(1, StringUtil.SPACE_CHINESE)
            specBuilder.append("：").append(goods.specs)
            it.text = specBuilder
        }
        findViewById<TextView>(R.id.itemCartOrderNumber)?.let {
            it.text = "订货号：".plus(goods.skuNo)
        }

        var hasPrice = false
        // Only a priceAuth of exactly 1 counts as having a price; null or any other value takes
        // the no-price path in every block below.
        if (goods.priceAuth != null && goods.priceAuth == 1) {
            hasPrice = true
        }
        findViewById<TextView>(R.id.itemCartDeliveryDate)?.let {
            val deliveryDateBuilder =
                StringBuilder(it.context.getString(R.string.delivery_date_text))
            deliveryDateBuilder.append(goods.pageText)
            it.text = deliveryDateBuilder
        }
        findViewById<TextView>(R.id.itemCartMarketPrice)?.let {
            val spankString = SpannableStringBuilder("市场价：")
            // With a price, the formatted market price is appended in color_999; without one, the
            // text "可询价" is appended in c_e64545 instead.
            spankString.append(
                if (hasPrice) StringUtil.getFormatPriceWithRMB(goods.marketPrice.toString()) else "可询价",
                if (hasPrice) ForegroundColorSpan(ColorUtils.getColor(R.color.color_999)) else ForegroundColorSpan(
                    ColorUtils.getColor(R.color.c_e64545)
                ), 33
            )
            it.text = spankString

        }
        findViewById<TextView>(R.id.itemCartSellingPrice)?.let {
            // The field is hidden first and shown only when there is a price. Even then it shows
            // the fixed red text "待核价", never an actual number.
            it.visibility = View.GONE
            if (!hasPrice){
                return@let
            }
            it.visibility = View.VISIBLE
            val string = "待核价"
            val spankString = SpannableStringBuilder("销售价：")
            spankString.append(
                string,
                ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                33
            )
            it.text = spankString

        }

        findViewById<TextView>(R.id.itemProductSellingNum)?.let {
            // The purchase count is substituted into the buy_num_text resource as its format
            // argument.
            it.text = context.getString(R.string.buy_num_text, goods.numberOfPurchased)
        }

        findViewById<TextView>(R.id.indicateIconTv)?.let {
            val text: String
            if (hasPrice) {
                text = it.context.getString(R.string.icon_shopping_cart2)
                // Each updateData call sets a new listener, which replaces the previous one, so
                // the click always acts on the goods from the latest update.
                it.setOnClickListener {
                    addToCart(goods)
                    // The stat event is sent as soon as the async request is started, whatever the
                    // request's outcome, and it records the minimum order quantity as skuNum.
                    StatMap.stat(
                        JSONObject().put("skuNo", goods.skuNo)
                            .put("skuName", goods.skuName)
                            .put("skuNum", goods.minOrderInt).toString(),
                        spm = StatSpm.normalShopping
                    )
                }
            } else {
                text = it.context.getString(R.string.icon_inquiry)
                it.setOnClickListener {
                    gotoEnquiry(goods)
                }
            }
            it.text = text
        }
    }


    private fun gotoEnquiry(good: Goods) {
        // Passes the SKU number together with the fixed arguments "12" and the source screen name.
        FlutterToNativeRoute.jumpToInquiry(good.skuNo, "12", "NormalShoppingActivity")

    }


    /**
     * 显示dialog
     */
    private fun showDialog(content: String?) {
        // The cancel text is set to an empty string. Pressing the enter button asks the host to
        // refresh with type 2.
        XDialog(context).setMessage(content)
            .setEnterText(context.getString(R.string.i_know))
            .setCancelText("").setListener(object : DialogListener {
                override fun doEnter(view: Dialog?) {
                    onRefreshCallback?.onFresh(2)
                }
            }).build()
    }

    private fun addToCart(good: Goods?) {
        // The quantity sent in the request is the goods' minOrderInt.
        AddToCartRequest("NormalShoppingActivity")
            .requestAsync(
                AddToCartRequest.Param(
                    good?.skuNo,
                    good?.minOrderInt
                ),
                object : BaseCallback<BaseResponse>() {
                    override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                        if (context != null) ToastUtils.showShort(
                            "加入购物车成功"
                        )
                        onRefreshCallback?.onFresh(3)
                    }

                    override fun onBusinessException(
                        exception: BaseCallback.Exception,
                        response: BaseResponse?
                    ) {
                        // NO_AUTH and a delisted item both get the single-button dialog. A
                        // count-limit error gets a two-button dialog whose cancel does nothing.
                        // Any other code just toasts the server message.
                        when (response?.code) {
                            "NO_AUTH", "FAIL_GOODSCAR_HAVEDOWNSALE" ->  //加入购物车失败，已下架
                                showDialog(response?.message)
                            "FAIL_GOODSCAR_COUNT" -> {
                                XDialog(context)
                                    .setMessage(response?.message)
                                    .setEnterText(context.getString(R.string.go_cart_text))
                                    .setCancelText(context.getString(R.string.close_text))
                                    .setListener(object : DialogListener {
                                        override fun doEnter(view: Dialog?) {
                                            onRefreshCallback?.onFresh(1)
                                        }

                                        override fun doCancel(view: Dialog?) {
                                        }
                                    }).build()
                            }
                            else -> ToastUtils.showShort(response?.message)
                        }
                    }
                }
            )
    }

    /**
     * Shows the label icons for each flag that is set and counts them. The first four labels
     * appear whenever their flag is set, but the coupon label appears only while fewer than four
     * are already shown; for example, with all five flags set, count reaches 4 and the coupon
     * stays hidden. The whole container is hidden when no label is shown.
     */
    private fun setLabel(good: Goods) {
        findViewById<FlexboxLayout>(R.id.itemCartLabels)?.let {
            var count = 0
            it.findViewById<ImageView>(R.id.itemCartLabelContract)?.let { icon ->
                count += if (good.isContract) {
                    icon.visibility = View.VISIBLE
                    1
                } else {
                    icon.visibility = View.GONE
                    0
                }
            }

            it.findViewById<ImageView>(R.id.itemCartLabelReturn)?.let { icon ->
                icon.visibility = if (good.isSeven == 1) {
                    count++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            it.findViewById<ImageView>(R.id.itemCartLabelTeach)?.let { icon ->
                icon.visibility = if (good.isTeachLearn == 1) {
                    count++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            it.findViewById<ImageView>(R.id.itemCartLabelExchange)?.let { icon ->
                icon.visibility = if (good.isLightningChange == 1) {
                    count++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            //最多显示4个标签
            it.findViewById<ImageView>(R.id.itemCartLabelCoupon)?.let { icon ->
                icon.visibility = if (count < 4 && good.isCoupon == 1) {
                    count++
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            it.visibility = if (count > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Callback the host implements; the type argument takes the values 1, 2 or 3 described on
     * onRefreshCallback.
     */
    interface OnRefreshCallback {
        fun onFresh(type: Int)
    }


}
