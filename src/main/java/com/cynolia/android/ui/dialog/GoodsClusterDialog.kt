/*
 * Shows a bottom-sheet dialog where the user picks a sku variant and a quantity, then adds it to
 * the cart, buys it at once, asks for a quote or browses similar goods. onActivityCreated sets up
 * the window, then initView and initData render the GoodsDetailData passed in. Tapping a tag calls
 * requestGoodsDetail, either directly or through requestNewGoodsDetailSwitch, and its success runs
 * initData again for the new sku. initData sets the flags mOnSale, mHasLogin, mHasPriceCheck and
 * mHasPriceAuth before showPrice, the quantity section and buttonLogic read them. The quantity
 * lives in the companion goodsCount, which every instance shares; it is saved on dismiss and reset
 * to 1 on each tag change.
 */
package com.cynolia.android.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment

import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.AddressManager
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.GoodsDataChangeEvent
import com.cynolia.android.eventbus.InquiryGoodsEvent
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.BuyImmediatelyRequest
import com.cynolia.android.net.request.GoodsDetailRequest
import com.cynolia.android.net.request.NewGoodsDetailSwitchRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.BuyImmediatelyVerificationResponse
import com.cynolia.android.net.response.GoodsDetailData
import com.cynolia.android.net.response.GoodsDetailResponse
import com.cynolia.android.net.response.NewGoodsDetailSwitchResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.GoodsTrackData
import com.cynolia.android.ui.cart.ShoppingCartActivity
import com.cynolia.android.ui.cart.SubmitOrderActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.ui.login.LoginManager
import com.cynolia.library.view.flowlayout.TagAbleFlowLayout

import org.greenrobot.eventbus.EventBus

/**
 * data is rendered once the dialog's activity is created. fromType picks the button set in
 * buttonLogic, where only 1, 2 and 3 change anything. userCore seeds userCoreInfo, which each
 * detail response then replaces.
 */
class GoodsClusterDialog(
    private val  data: GoodsDetailData? = null,
    private val  fromType: Int = 0,
    userCore: UserCore? = null
) : AppCompatDialogFragment() {

    /**
     * These four flags are recomputed by initData from each loaded sku: priceStatus == 1,
     * loginState == 1, isOnSelling() and isPriceAuth == 1. If skuInfo is null they keep their
     * earlier values.
     */
    var mHasPriceCheck = false
    var mHasLogin = false
    var mOnSale = false
    /**
     * Last data handed to initData, even when it is null. setOutSale, the buy-now request and the
     * add-cart stat read it.
     */
    var mData: GoodsDetailData? = null
    var selectedModel: String? = null
    var selectedAttr: String? = null
    /**
     * Starts as the constructor's sku and is replaced by every successful detail response, even
     * one with isInitData false. Add-to-cart, buy-now and the stat all send this sku.
     */
    var selectedSku: String? = data?.skuInfo?.skuNo
    var mHasPriceAuth = false

    //当前sku主属性组合ID,一级、二级、包装属性sku
    private var currentPrimaryAttrValueIds: String? = null
    private var currentSecondAttrValueIds: String? = null
    /**
     * Unlike the two fields above, this holds attribute values (baseAttributeValues), not value
     * ids, and is sent as is to the switch request.
     */
    private var currentPackagingAttrValues: String? = null

    /**
     * showPrice reads this to decide whether the dealer-only price text links to the company auth
     * page.
     */
    private var userCoreInfo: UserCore? = userCore


    /**
     * 显示价格信息
     *
     * @param marketPrice
     */
    private fun showPrice(marketPrice: String?) {
        // The formatted price is shown only when the sku is on sale, the user is logged in, the
        // price check is on and the user has price auth. Logged in with the price check on but no
        // auth shows "经销商可见" text instead. Not logged in, or no price check, shows "可询价". When off
        // sale the price layout is hidden, but the text is still set.
        var marketPrice = StringUtil.getFormatPriceWithRMB(marketPrice)
        if (mOnSale) {
            requireView().findViewById<LinearLayout>(R.id.layout_price)?.visibility = View.VISIBLE
            if (mHasLogin && mHasPriceCheck){
                if (!mHasPriceAuth) {
                    // A null userCoreInfo falls to the plain dealer-only text with no link. Only
                    // an explicit existBusiness == false adds the auth link.
                    if (userCoreInfo != null && userCoreInfo?.existBusiness == false) {
                        marketPrice = "经销商可见，点击认证"
                        requireView().findViewById<TextView>(R.id.goods_market_price)?.setOnClickListener {
                            FlutterToNativeRoute.jumpCompanyAuthPage()
                        }
                    } else {
                        marketPrice = "经销商可见"
                        // The same TextView is reused across sku switches, so the listener is
                        // cleared here. Without this, an auth link set for an earlier sku would
                        // stay live.
                        requireView().findViewById<TextView>(R.id.goods_market_price)?.setOnClickListener(null)
                    }
                }
            }else {
                marketPrice = "可询价"
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.layout_price)?.visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.goods_market_price)?.text = marketPrice
    }

    /**
     * 加载页面信息
     */
    private fun initData(data: GoodsDetailData?) {
        mData = data
        if (data != null) {
            data.skuInfo?.let {
                // Uses the first picture of the sku, or an empty string when picList is empty or
                // null.
                val url: String? =  if(it.picList?.isNotEmpty()==true){
                     it.picList[0]?.url
                }else{
                    ""
                }
                val goodPic = requireView().findViewById<ImageView>(R.id.goods_detail_pic)
                goodPic?.apply {
                    Glide.with(this).load(url).into(this)
                }
                requireView().findViewById<TextView>(R.id.goods_name)?.text = it.skuName
                // Fills the goods_order_number format string with skuNo.
                requireView().findViewById<TextView>(R.id.goods_order_number)?.text = String.format(getString(R.string.goods_order_number), it.skuNo)

                //取出Flag值
                mHasPriceCheck = it.priceStatus == 1
                mHasLogin = data.loginState == 1
                mHasPriceAuth = data.isPriceAuth == 1
                // The flags are set before showPrice below and buttonLogic at the end, because
                // both read them.
                mOnSale = it.isOnSelling()

                // A flash sale (limitInfo present) shows promotePrice in outSaleTipTv and hides
                // the regular price row. Otherwise outSaleTipTv appears only when the sku is off
                // sale.
                if (data.limitInfo != null) {
                    requireView().findViewById<TextView>(R.id.outSaleTipTv).text = "秒杀价：" + data.limitInfo?.promotePrice
                    requireView().findViewById<LinearLayout>(R.id.layout_price)?.visibility = View.GONE
                } else {
                    requireView().findViewById<TextView>(R.id.outSaleTipTv).visibility = if (mOnSale) View.GONE else View.VISIBLE
                    showPrice(it.marketPrice)
                }
                it.modelSpecShowChineseName?.let { name ->
                    requireView().findViewById<TextView>(R.id.typeTv)?.text = name
                }
                // The state panel is the reverse of the on-sale flag: it is visible only for goods
                // not on sale.
                requireView().findViewById<LinearLayout>(R.id.goodStatePanel)?.visibility = if (it.isOnSelling()) View.GONE else View.VISIBLE
            }


            // With limitInfo present, all three selector sections (type, property and packaging)
            // are hidden, so the user cannot switch sku.
            if(data.limitInfo!=null){
                //秒杀
                requireView().findViewById<LinearLayout>(R.id.layout_type)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layout_property)?.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.guigeLl)?.visibility = View.GONE
            }else{
                // Only the exact string "0" picks the model/attribute-list layout. Any other
                // value, null included, goes to the attrCombine layout.
                if (data.showAttrCombine == "0") {
                    //老逻辑
                    requireView().findViewById<LinearLayout>(R.id.guigeLl)?.visibility = View.GONE
                    val msAndAttrList = data.msAndAttrList
                    msAndAttrList?.apply {
                        requireView().findViewById<TagAbleFlowLayout>(R.id.typeTfl)?.adapter = ModelSpecTagAdapter(this, this@GoodsClusterDialog, data)
                        // Tapping a model requests that model's sku and re-renders. For example,
                        // if index 2's attrList holds an entry with a non-empty skuNo and
                        // onSaleFlag 1, that entry's skuNo is loaded. Otherwise the model's own
                        // skuNo is loaded.
                        requireView().findViewById<TagAbleFlowLayout>(R.id.typeTfl)?.setOnTagChangeListener { _, index ->
                            // 优先选该型号下有货在售的sku
                            val sku = msAndAttrList.get(index)?.attrList?.firstOrNull { !TextUtils.isEmpty(it?.skuNo)&& it?.onSaleFlag==1 }?.skuNo?:
                             msAndAttrList.get(index)?.skuNo
                            requestGoodsDetail(sku, true)
                            // goodsCount is reset before the async response arrives, so the
                            // initData it triggers starts the new sku at quantity 1.
                            goodsCount=1
                        }

                        // Finds the attribute list of the model that matches the current sku's
                        // modelSpecShow. No match, or an empty list, hides the property section.
                        val attrList = this.find { it?.modelSpecShow == data.skuInfo?.modelSpecShow }?.attrList
                        if (attrList == null || attrList.isEmpty()) {
                            requireView().findViewById<LinearLayout>(R.id.layout_property)?.visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.layout_property)?.visibility = View.VISIBLE
                            requireView().findViewById<TagAbleFlowLayout>(R.id.list_goods_property_value)
                                ?.adapter = SkuAttrTagAdapter(attrList, this@GoodsClusterDialog, data)


                            requireView().findViewById<TagAbleFlowLayout>(R.id.list_goods_property_value)?.setOnTagChangeListener { preIndex, index ->
                                if (preIndex != index) {
                                    requestGoodsDetail(attrList[index]?.skuNo,true)
                                }
                                goodsCount=1
                            }


                        }
                    }

                } else {
                    //新逻辑
                    data.attrCombine?.let { attrCombine ->
                        requireView().findViewById<TextView>(R.id.typeTv)?.text = attrCombine.primaryShowName
                        requireView().findViewById<TextView>(R.id.goods_property_title)?.text = attrCombine.secondShowName
                        requireView().findViewById<TextView>(R.id.guigeTv)?.text = attrCombine.packagingShowName
                    //当前sku主属性组合ID,一级、二级、包装属性sku
                    currentPrimaryAttrValueIds = attrCombine.currentSkuPrimaryAttr?.baseAttributeValueIds
                    // Seeded from the server's current-sku attributes, so a later tap changes one
                    // level and keeps the others.
                    currentSecondAttrValueIds = attrCombine.currentSkuSecondAttr?.baseAttributeValueIds
                    currentPackagingAttrValues = attrCombine.currentPackingAttr?.baseAttributeValues


                        val primaryAttr = attrCombine.primaryAttr
                        // A null or empty primary list hides the type section. When non-null, the
                        // adapter is still set below.
                        if (null==primaryAttr || primaryAttr.isEmpty()) {
                            //主
                            requireView().findViewById<LinearLayout>(R.id.layout_type)?.visibility = View.GONE
                        }
                        attrCombine.primaryAttr?.let {
                        //主
                        requireView().findViewById<TagAbleFlowLayout>(R.id.typeTfl)
                            ?.adapter = PrimaryAttrTagAdapter(it, this, attrCombine)
                        // Picking a primary value clears the second and packaging values to "".
                        // The switch request then receives only the primary ids plus the current
                        // skuNo and returns the sku to load.
                        requireView().findViewById<TagAbleFlowLayout>(R.id.typeTfl)?.setOnTagChangeListener { _, index ->
                                currentPrimaryAttrValueIds = it.get(index)?.baseAttributeValueIds
                                currentSecondAttrValueIds = ""
                                currentPackagingAttrValues = ""
                                requestNewGoodsDetailSwitch(currentPrimaryAttrValueIds, currentSecondAttrValueIds, currentPackagingAttrValues, data.skuInfo?.skuNo)
                                goodsCount=1

                        }
                    }

                    //副
                    val secondAttr = attrCombine.secondAttr
                    // The property section is shown only when secondAttr has at least one entry,
                    // and is hidden otherwise.
                    if(null!=secondAttr && secondAttr.isNotEmpty()){
                        requireView().findViewById<LinearLayout>(R.id.layout_property)?.visibility = View.VISIBLE
                    }else{
                        requireView().findViewById<LinearLayout>(R.id.layout_property)?.visibility = View.GONE
                    }
                    secondAttr?.let {
                        //副
                        requireView().findViewById<TagAbleFlowLayout>(R.id.list_goods_property_value)
                            ?.adapter = SecondAttrTagAdapter(it, this, attrCombine)

                        // Picking a second value keeps the current primary ids and clears only the
                        // packaging values.
                        requireView().findViewById<TagAbleFlowLayout>(R.id.list_goods_property_value)?.setOnTagChangeListener { _, index ->
                                currentSecondAttrValueIds = it.get(index)?.baseAttributeValueIds
                                currentPackagingAttrValues = ""
                            requestNewGoodsDetailSwitch(currentPrimaryAttrValueIds, currentSecondAttrValueIds,currentPackagingAttrValues, data.skuInfo?.skuNo)
                            goodsCount=1
                        }
                    }

                    //包装
                    val packagingAttr = attrCombine.packagingAttr
                    // A null or empty packaging list hides the packaging (guigeLl) section.
                    if (null==packagingAttr || packagingAttr.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.guigeLl)?.visibility = View.GONE
                    }

                    attrCombine.packagingAttr?.let {
                        requireView().findViewById<TagAbleFlowLayout>(R.id.guigeTfl)
                            ?.adapter = PackagingAttrTagAdapter(it, this, attrCombine)
                        // Picking a packaging value keeps both the primary and second ids, so the
                        // lowest level changes on its own.
                        requireView().findViewById<TagAbleFlowLayout>(R.id.guigeTfl)?.setOnTagChangeListener { _, index ->
                            currentPackagingAttrValues = it.get(index)?.baseAttributeValues
                            requestNewGoodsDetailSwitch(currentPrimaryAttrValueIds, currentSecondAttrValueIds, currentPackagingAttrValues, data.skuInfo?.skuNo)
                            goodsCount=1
                        }
                    }

                }
            }

            }

            //兜底，当数量小于1，修改为1
            if (goodsCount < 1) {
                goodsCount = 1
            }

            // A missing skuInfo or minOrderInt counts as 0, which falls through to the default
            // 1..Int.MAX_VALUE range below.
            val minOrder= data.skuInfo?.minOrderInt ?: 0
            // Flash sale: the editor is capped at limitBuyNum and the tip reads e.g. "限购5件".
            // Otherwise a positive minOrderInt sets only a lower bound, e.g. minOrder 10 with unit
            // "盒" reads "10盒起购". The unit defaults to "件". Each case sets both bounds, so a sku
            // switched to does not keep the last sku's.
            if (data.limitInfo != null && data.limitInfo!!.hasActivity()) {
                //秒杀商品
                requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.setNumLimit(0, data.limitInfo!!.limitBuyNum, 0)
                requireView().findViewById<TextView>(R.id.tv_min_buy)?.text =
                    ("限购" +
                            data.limitInfo?.limitBuyNum +
                            (if ((null != data.skuInfo?.specUnitName)) data.skuInfo?.specUnitName else "件"))

                requireView().findViewById<TextView>(R.id.tv_min_buy)?.visibility = View.VISIBLE
            } else if (minOrder > 0) {
                requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.setNumLimit(minOrder, Int.MAX_VALUE)
                requireView().findViewById<TextView>(R.id.tv_min_buy)?.text = minOrder.toString() + (if ((null != data.skuInfo?.specUnitName)) data.skuInfo?.specUnitName else "件").toString() + "起购"
                requireView().findViewById<TextView>(R.id.tv_min_buy)?.visibility = View.VISIBLE
            } else {
                // With no flash sale and no positive minimum, the lower bound is 1 and the tip is
                // made invisible.
                requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.setNumLimit(1, Int.MAX_VALUE)
                requireView().findViewById<TextView>(R.id.tv_min_buy)?.visibility = View.INVISIBLE
            }
            // The limits are set before the count. goodsCount may carry a quantity saved by an
            // earlier dialog instance, since it is a companion field.
            requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.setNum(goodsCount)

            // The editor row is shown for an active flash sale. Off sale, it is hidden. On sale,
            // it is shown only when login, price check and price auth all hold. The tip uses
            // INVISIBLE rather than GONE, so it keeps its space.
            if (data.limitInfo != null && data.limitInfo!!.hasActivity()) {
                //秒杀 设置数量
                requireView().findViewById<LinearLayout>(R.id.layout_num_editor)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_min_buy)?.visibility = View.VISIBLE
            } else {
                if (!mOnSale) {
                    requireView().findViewById<LinearLayout>(R.id.layout_num_editor)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tv_min_buy)?.visibility = View.INVISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.layout_num_editor)?.visibility = if (mHasLogin && mHasPriceCheck && mHasPriceAuth) View.VISIBLE else View.GONE
                    requireView().findViewById<TextView>(R.id.tv_min_buy)?.visibility = if (mHasLogin && mHasPriceCheck && mHasPriceAuth) View.VISIBLE else View.INVISIBLE
                }
            }

            // Buttons are rebuilt on every load, so a sku switch can change labels and handlers,
            // for example from add-to-cart to quote.
            buttonLogic(fromType)
        }
    }

    /**
     * 按钮事件响应
     */
    private fun buttonLogic(fromType: Int) {
        // fromType 1 shows add-to-cart plus buy-now, or a single quote button, or the off-sale
        // button. Both 1 and 3 check the same on-sale flag and all three price flags.
        if (1 == fromType) {
            if (mOnSale) {
                if (mHasLogin && mHasPriceCheck && mHasPriceAuth) {
                    //加入购物车
                    requireView().findViewById<TextButton>(R.id.add_cart)?.setText(getString(R.string.add_cart_text))
                    requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener { addToCart() }
                    //立即购买
                    requireView().findViewById<TextButton>(R.id.buy_immediately)?.visibility = View.VISIBLE
                    requireView().findViewById<TextButton>(R.id.buy_immediately)?.text = getString(R.string.buy_immediately_text)
                    requireView().findViewById<TextButton>(R.id.buy_immediately)?.setOnClickListener { buyImmediatelyVerification() }
                } else {
                    //获取报价
                    requireView().findViewById<TextButton>(R.id.add_cart)?.text =  "获取报价"
                    requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener{ gotoEnquiry() }
                    requireView().findViewById<TextButton>(R.id.buy_immediately)?.visibility = View.GONE
                }
            } else {
                setOutSale()
            }
        } else if (2 == fromType) {
            // fromType 2 checks only mHasPriceCheck. Its "确定" button runs buy-now verification,
            // and the buy-now button is always hidden.
            if (mHasPriceCheck) {
                //确定
                requireView().findViewById<TextButton>(R.id.add_cart)?.text = "确定"
                requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener{
                    if (!mHasLogin) {
                        // When logged out, buyImmediatelyVerification is registered with
                        // LoginManager before the login screen opens. No verification request is
                        // sent at this point.
                        LoginManager.setRunnable { buyImmediatelyVerification() }
                        if (context != null) {
                            context?.startActivity(Intent(context, LoginActivity::class.java))
                        }
                    } else {
                        buyImmediatelyVerification()
                    }
                }
            } else {
                //获取报价
                requireView().findViewById<TextButton>(R.id.add_cart)?.text = "获取报价"
                requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener{ gotoEnquiry() }
            }

            requireView().findViewById<TextButton>(R.id.buy_immediately)?.visibility = View.GONE
        } else if (3 == fromType) {
            // fromType 3 has no buy-now button. Its single "确定" adds to the cart rather than
            // buying.
            requireView().findViewById<TextButton>(R.id.buy_immediately)?.visibility = View.GONE
            //没有立即购买，只有确定按钮

            if (mOnSale) {
                if (mHasLogin && mHasPriceCheck && mHasPriceAuth) {
                    //确定
                    requireView().findViewById<TextButton>(R.id.add_cart)?.text = "确定"
                    requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener { addToCart() }
                } else {
                    //获取报价
                    requireView().findViewById<TextButton>(R.id.add_cart)?.text = "获取报价"
                    requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener { gotoEnquiry() }
                }
                // Re-enabled on each on-sale load, so an earlier disabled state does not carry
                // over to a new sku.
                requireView().findViewById<TextButton>(R.id.add_cart)?.isEnabled = true
            } else {
                setOutSale()
            }
        }
    }

    /**
     * 商品下线
     */
    private fun setOutSale() {
        // The off-sale button becomes a link that opens the Flutter similar-goods page with the
        // sku and, when goodsCombine is present, its recommendGoods.
        requireView().findViewById<TextButton>(R.id.add_cart)?.text =  "查看同类商品"
        requireView().findViewById<TextButton>(R.id.add_cart)?.setBgColor(ColorUtils.getColor(R.color.color_0099ff))
        requireView().findViewById<TextButton>(R.id.add_cart)?.setOnClickListener{
            val params = HashMap<String, Any?>()
            // The !! throws if no data or no skuNo has been loaded when the button is tapped.
            params["skuNo"] = mData?.skuInfo?.skuNo!!
            mData?.goodsCombine?.let {
                params["recommendGoods"]=  it.get()
            }

            FlutterBoost.instance().open(
                FlutterBoostRouteOptions.Builder()
                    .pageName("goodsDetailSimilarGoodsPage")
                    .arguments(params).opaque(true)
                    .build()
            )
        }

        // Buy-now is hidden for off-sale goods in every fromType that calls this.
        requireView().findViewById<TextButton>(R.id.buy_immediately)?.visibility = View.GONE
    }

    /**
     * 商品详情数据
     *
     * @param skuNo
     */
    fun requestGoodsDetail(skuNo: String?, isInitData:Boolean) {
        // A null skuNo sends nothing. The request carries the current city id and the loaded flash
        // sale's activityId, with "Y" when that id is non-empty and "N" otherwise.
        skuNo?.let {
            GoodsDetailRequest().requestAsync(
                param = GoodsDetailRequest.Param(skuNo, AddressManager.getInstance().addressInfo?.cityId,mData?.limitInfo?.activityId,if(!mData?.limitInfo?.activityId.isNullOrEmpty()) "Y" else "N"),
                callback = object : BaseCallback<GoodsDetailResponse>() {
                    override fun onSuccess(data: GoodsDetailResponse?, userCore: UserCore?) {
                        // userCoreInfo is set before initData so that showPrice sees the fresh
                        // user state.
                        userCoreInfo=userCore
                        // Re-rendering is skipped once the view is gone, since initData calls
                        // requireView throughout. selectedSku and the event below are still
                        // updated.
                        if(isInitData && view != null){
                            initData(data?.data)
                        }
                        selectedSku = data?.data?.skuInfo?.skuNo
                        // The new detail data is posted on the default EventBus for any
                        // subscriber, whether or not it was rendered here.
                        EventBus.getDefault().post(GoodsDataChangeEvent(data?.data))
                    }
                }
            )
        }
    }

    /**
     * 切换sku
     */
    private fun requestNewGoodsDetailSwitch(
        currentPrimaryAttrValueIds: String?,
        currentSecondAttrValueIds: String?,
        currentPackagingAttrValues: String?,
        skuNo:String?
    ) {
        // The server resolves a skuNo from the attribute combination, and a success loads that sku
        // in full through requestGoodsDetail. A null skuNo in the response loads nothing.
        NewGoodsDetailSwitchRequest().requestAsync(param = NewGoodsDetailSwitchRequest.Param(currentPrimaryAttrValueIds, currentSecondAttrValueIds, currentPackagingAttrValues, skuNo),
            callback = object : BaseCallback<NewGoodsDetailSwitchResponse>() {
                override fun onSuccess(data: NewGoodsDetailSwitchResponse?, userCore: UserCore?) {
                    requestGoodsDetail(data?.data?.skuNo,true)
                }
            }
        )
    }

    // dialog显示
    private fun showDialog(message: String?, isFresh: Boolean = true) {
        // One-button notice with an empty cancel text. When isFresh is true, cancelling reloads
        // the host only if it is a ShoppingCartActivity.
        XDialog(activity as Context).setMessage(message).setEnterText(getString(R.string.i_know)).setCancelText("").setListener(object :
            DialogListener {
            override fun doEnter(dialog: Dialog?) {
            }
            override fun doCancel(dialog: Dialog?) {
                if (isFresh) {
                    (activity as? ShoppingCartActivity)?.loadRefreshData()
                }
            }
        }
        ).build()

    }


    private fun buyImmediatelyVerification() {
        // Builds a one-item check list from selectedSku and the editor's current number.
        val goodsBnSkuCheckDataList: ArrayList<BuyImmediatelyRequest.GoodsBnSkuCheckData> = ArrayList()
        val goodsBnSkuCheckData = BuyImmediatelyRequest.GoodsBnSkuCheckData()
        goodsBnSkuCheckData.skuNo = selectedSku
        goodsBnSkuCheckData.goodsCount = requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.number
        goodsBnSkuCheckDataList.add(goodsBnSkuCheckData)
        BuyImmediatelyRequest().requestAsync(
            param = BuyImmediatelyRequest.Param(goodsBnSkuCheckDataList, "2", mData?.limitInfo?.activityId,if(!mData?.limitInfo?.activityId.isNullOrEmpty()) "Y" else "N"),
            callback = object : BaseCallback<BuyImmediatelyVerificationResponse>() {
                override fun onSuccess(data: BuyImmediatelyVerificationResponse?, userCore: UserCore?) {
                    // If the view has been destroyed, the response is dropped, so no order page
                    // opens and dismiss is not called.
                    if (this@GoodsClusterDialog.view == null) return
                    if (context != null) {
                        val intent = Intent(context, SubmitOrderActivity::class.java)
                        intent.putExtra("order_page_src", 2)
                        intent.putExtra("buy_now_sku_no", selectedSku)
                        intent.putExtra("activity_id", mData?.limitInfo?.activityId)
                        // The count sent in the check is the one passed to the order page, so both
                        // agree even if the editor changes meanwhile.
                        intent.putExtra("buy_now_goods_count", goodsBnSkuCheckData.goodsCount!!.toInt())
                        context?.startActivity(intent)
                    }
                    // Dismissed after the order page is opened.
                    dismiss()
                }

                // Error codes map to dialogs. Activity stock shortage offers to continue, which
                // opens the Flutter city selector with the sku, city and province. Activity limit,
                // over and sold-out codes show a notice without a cart refresh. The GOODS_BN_
                // codes show a notice that refreshes the cart on cancel. Any other code shows a
                // toast.
                override fun onBusinessException(exception: BaseCallback.Exception, data: BuyImmediatelyVerificationResponse?) {
                    if (this@GoodsClusterDialog.view == null) return
                    when (data?.code) {
                        "ACTIVITY_STOCK_NOT_ENOUGH" -> {
                            // 库存不足弹窗:XDialog
                            XDialog((activity as Context))
                                .setTitle(data?.message)
                                .setTitleBold(false)
                                .setCancelText("取消")
                                .setEnterText("继续购买")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        val params = HashMap<String, Any?>()
                                        // With no data loaded, the city selector opens with empty
                                        // arguments.
                                        if (mData != null) {
                                            val skuInfo = mData?.skuInfo
                                            params["skuNo"] = skuInfo?.skuNo
                                            params["cityName"] = mData?.selectedCityName
                                            params["provinceName"] = mData?.selectedProvinceName
                                        }
                                        FlutterBoost.instance().open(
                                            FlutterBoostRouteOptions.Builder()
                                                .pageName(FlutterToNativeRoute.PRODUCT_CITY_SELECTOR)
                                                .arguments(params)
                                                .opaque(true)
                                                .build()
                                        )
                                    }

                                    override fun doCancel(dialog: Dialog?) {
                                    }
                                })
                                .build()
                        }
                        "ACTIVITY_PURCHASE_REACHED_LIMIT" -> {
                            showDialog(data?.message, false)
                        }
                        "ACTIVITY_PURCHASE_LIMIT" -> {
                            // Both buttons here do nothing beyond what XDialog itself does on a
                            // tap.
                            XDialog(activity as Context)
                                .setTitle(data?.message)
                                .setTitleBold(false)
                                .setCancelText("取消")
                                .setEnterText("继续购买")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                    }

                                    override fun doCancel(dialog: Dialog?) {
                                    }
                                }).build()
                        }
                        "ACTIVITY_OVER" -> {
                            showDialog(data?.message, false)
                        }
                        "ACTIVITY_GOODS_SOLD_OUT" -> {
                            showDialog(data?.message, false)
                        }
                        "GOODS_BN_ERROR_NOT_SALE" -> {
                            showDialog(data?.message)
                        }
                        "GOODS_BN_ERROR_LIMIT" -> {
                            showDialog(data?.message)
                        }
                        "GOODS_BN_ERROR_NO_AUTH" -> {
                            showDialog(data?.message)

                        }
                        "GOODS_BN_ERROR_OFF_SHELF" -> {
                            showDialog(data?.message)
                        }
                        "GOODS_BN_ERROR_PRICE_EXPIRED" -> {
                            showDialog(data?.message)
                        }
                        else -> { ToastUtils.showShort(data?.message) }
                    }
                }
            }
        )
    }

    /**
     * 加入购物车
     */
    private fun addToCart() {
        // Sends selectedSku and the editor's number. On success it toasts when still attached,
        // posts CartRefreshEvent, records the stat and dismisses.
        AddToCartRequest("GoodsDetailActivity").requestAsync(
            param = AddToCartRequest.Param(selectedSku, requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.number),
            callback = object : BaseCallback<BaseResponse>() {
                override fun onSuccess(data: BaseResponse?, userCore: UserCore?) {
                    if (context != null) {
                        ToastUtils.showShort("加入购物车成功")
                    }
                    EventBus.getDefault().post(CartRefreshEvent())
                    statGoodsAddCart()
                    dismiss()
                }
                override fun onBusinessException(exception: BaseCallback.Exception, data: BaseResponse?) {
                    // A "noLogin" code opens the login screen tagged with its source page. Other
                    // codes only toast the message.
                    if (data?.code == "noLogin") {
                        activity?.startActivity(
                            Intent(activity as Context, LoginActivity::class.java)
                                .putExtra("login_page_from", "GoodsDetailActivity")
                        )
                    } else {
                        ToastUtils.showShort(data?.message)
                    }
                }
            }
        )
    }

    /**
     * 获取报价
     */
    private fun gotoEnquiry() {
        // Posts the event for a subscriber to handle; the dialog stays open.
        EventBus.getDefault().post(InquiryGoodsEvent())
    }

    private fun statGoodsAddCart() {
        val data = GoodsTrackData()
        data.skuNo = selectedSku
        // skuName comes from the last loaded data, matching the selected sku.
        data.skuName = mData?.skuInfo?.skuName
        // Uses view?, so the stat is still recorded, with a null count, if the view is already
        // gone.
        data.skuNum = view?.findViewById<NumEditor>(R.id.cluster_num_editor)?.number
        StatMap.stat(GsonUtils.toJson(data), 0, StatSpm.goodsAddCart)
    }


    companion object {
        /**
         * Shared by every instance in the process. It is written by the dismiss listener, reset to
         * 1 on each tag change and raised to at least 1 in initData.
         */
        var goodsCount = 1
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The content container is passed only to supply layout params; attachToRoot is false, so
        // the dialog attaches the view itself.
        return inflater.inflate(R.layout.dialog_goods_cluster, dialog?.window?.findViewById<ViewGroup>(android.R.id.content), false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Full-width, wrap-content window anchored at the bottom with no decor padding, so the
        // dialog sits as a bottom sheet.
        dialog?.let {
            it.setCanceledOnTouchOutside(true)
            val window = it.window
            window?.decorView?.setPadding(0, 0, 0, 0)
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            window?.setGravity(Gravity.BOTTOM)
        }

        // initView runs before initData, which reads and fills the same views.
        initView()
        initData(data)
    }

    override fun getTheme(): Int = R.style.Dialog_Fullscreen_Bottom

    override fun onStart() {
        super.onStart()
        // Saves the editor's quantity into goodsCount, falling back to 1, so the next dialog
        // instance starts from it. Then dismiss() finishes the fragment as well.
        dialog?.setOnDismissListener {
            val numEditor: NumEditor? = requireView().findViewById<NumEditor>(R.id.cluster_num_editor)
            goodsCount = numEditor?.number ?: 1
            dismiss()
        }
    }

    /**
     * Wires the close button and the quantity editor's warning listener. These do not depend on
     * the loaded data, so they are set once.
     */
    private fun initView() {
        // 关闭
        requireView().findViewById<TextView>(R.id.goods_cluster_close)?.setOnClickListener { dismiss() }

        // 选择数量
        requireView().findViewById<NumEditor>(R.id.cluster_num_editor)?.setOnWarnListener(GoodsClusterWarnListener())
    }



}
