/*
 * Renders one goods row of a search result list and wires its taps. The host sets searchType,
 * searchKeyWord, searchId, priceAuth, msgTrackData and currentItemPosition, then calls update.
 * update reads priceAuth at once, while the click lambdas read the other fields only when tapped.
 * update fills text, image, badges and labels, then chooses between an add-to-cart button and an
 * inquiry button. Add-to-cart sends an async request and turns each business error code into a
 * toast, a dialog, a login screen or an EventBus refresh event. Both button taps also send a stat
 * whose SPM is chosen from searchType.
 */
package com.cynolia.android.view.search

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseApp
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.SearchResultRefreshEvent
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.common.bean.GoodsDataInfo
import com.cynolia.common.view.VDBaseView
import java.io.Serializable
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Row view bound to one GoodsDataInfo through VDBaseView's initView and update pair; every lookup
 * below is findViewById on this view.
 */
class SearchGoodsView(context: Context) : VDBaseView<GoodsDataInfo>(context) {

    /**
     * Read when a button is tapped. The chat handler only distinguishes 0 and 1, and the stat
     * handlers only 1, 2 and 3; null or any other value falls to each when's else branch.
     */
    var searchType: Int? = 0
    var searchKeyWord: String? = null
    var searchId :Int? = 0

    //登录用户是否有查看价格权限
    var priceAuth : Boolean? = null

    /**
     * Passed unchanged to the inquiry route and to the chat intent; HashMap is Serializable, so
     * the cast for the intent extra holds, and null passes through.
     */
    var msgTrackData: HashMap<String,String>? = null
    /**
     * Reported as "pos" in both stats and read at tap time, so it must match the row the view
     * currently shows.
     */
    var currentItemPosition = 0
    override fun initView() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls in update resolve against them.
        LayoutInflater.from(context).inflate(R.layout.item_search_result_new, this, true)
        // Full width, height of content, so each row spans the list.
        val layoutParams2 = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        setLayoutParams(layoutParams2)
    }


    /**
     * A null item leaves every view as it was. For non-null data, each flag below sets visibility
     * in both directions, so a reused row does not keep the previous item's badges.
     */
    override fun update(data: GoodsDataInfo?) {
        if (data != null) {
            val tvResultGoodsName = findViewById<TextView>(R.id.tv_result_goods_name)
            tvResultGoodsName.text = data.skuName
            val sdvResultImg = findViewById<ImageView>(R.id.sdv_result_img)
            Glide.with(context).load(data.picUrl).into(sdvResultImg)

            findViewById<TextView>(R.id.slotSaleActivity)?.text = data.directBuyRights
            // Flags other than 1 or 2 keep whatever image was there, but the block below hides the
            // icon in that case.
            if (data.directBuyFlag == 1) {
                findViewById<ImageView>(R.id.iconSpotSale)?.setImageResource(R.mipmap.icon_spot_sale)
            } else if (data.directBuyFlag == 2) {
                findViewById<ImageView>(R.id.iconSpotSale)?.setImageResource(R.mipmap.icon_spot_sale_zg)
            }
            // The badge and its text show together only for flag 1 or 2; any other value,
            // including null, hides both.
            findViewById<ImageView>(R.id.iconSpotSale)?.let {
                val slotSaleActivity = findViewById<TextView>(R.id.slotSaleActivity)
                if (data.directBuyFlag == 1 || data.directBuyFlag == 2){
                    slotSaleActivity?.visibility= View.VISIBLE
                    it.visibility= View.VISIBLE
                }else{
                    slotSaleActivity?.visibility= View.GONE
                    it.visibility= View.GONE
                }
            }
            findViewById<ImageView>(R.id.jingXuanFlg)?.visibility = if (data.coreSkuFlag == 1) View.VISIBLE else View.GONE

            // All three must hold: a non-empty "flutter.token" in SP, priceAuth exactly true (null
            // counts as false), and a price StringUtil treats as non-zero. Example: logged in with
            // priceAuth still null, the row shows "可询价" and the inquiry button.
            val showPrice = !TextUtils.isEmpty(SP.getString("flutter.token", "")) && priceAuth == true && StringUtil.priceNotZero(data.jxMarketPrice)
            val priceStr = if(showPrice)
                StringUtil.getFormatPriceWithRMB(data.jxMarketPrice, true) else "可询价"
            findViewById<TextView>(R.id.tv_result_market_price)?.text = priceStr

            // Only one of the two buttons is visible. Its listener is replaced on every update, so
            // a reused row acts on the current data, and ClickUtil drops rapid repeat taps.
            if (!showPrice){
                //加入购物车 X
                findViewById<Button>(R.id.icon_result_add_cart)?.visibility = View.GONE
                //我要询价 Y
                findViewById<Button>(R.id.icon_inquiry)?.visibility = View.VISIBLE
                findViewById<Button>(R.id.icon_inquiry)?.setOnClickListener {
                    if (!ClickUtil.isFastDoubleClick()){
                        // The skuNo, the "3" and the page name go to the native inquiry screen
                        // together with the tracking map.
                        FlutterToNativeRoute.jumpToInquiry(
                            data.skuNo,
                            "3",
                            "SearchResultActivity",
                            msgTrackData
                        )
                        //搜索商品项目明细-询价点击时埋点
                        statSearchResultItemInquiry(currentItemPosition, data.skuNo, data.skuName)
                    }
                }
            }else{
                //加入购物车 Y
                findViewById<Button>(R.id.icon_result_add_cart)?.visibility = View.VISIBLE
                //我要询价 X
                findViewById<Button>(R.id.icon_inquiry)?.visibility = View.GONE
                findViewById<Button>(R.id.icon_result_add_cart)?.setOnClickListener {
                    if (!ClickUtil.isFastDoubleClick()) {
                        // Always adds one unit, and the stat fires right after the async request
                        // is sent, not after it succeeds.
                        addCart(context, data.skuNo)
                        //搜索商品项目明细-加入购物车点击时埋点
                        statSearchResultItemAddCart(currentItemPosition, data.skuNo, data.skuName)
                    }
                }
            }
            val labelContainer = findViewById<FlexboxLayout>(R.id.item_search_result_label_container)
            var lightTagsCount = 0//已显示的标签数，满4个后不再显示后续标签
            // Order decides priority. The first six labels are counted but never capped; only the
            // later ones check lightTagsCount < 4. Example: bdzz, contract, new, hot and discount
            // all 1 gives count 5, so all five show and every later label is hidden.
            labelContainer?.apply {
                //专属开单定制款优先级最高
                findViewById<TextView>(R.id.cynolia_label)?.let {
                    if (data.isBdzz == 1){
                        it.visibility = View.VISIBLE
                        lightTagsCount++
                    }else{
                        it.visibility = View.GONE
                    }
                }
                //长期合作
                findViewById<TextView>(R.id.item_search_result_label_contract)?.let {
                    if (data.isContract == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
                //新品
                findViewById<TextView>(R.id.item_search_result_label_new)?.let {
                    if (data.isNew == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
                //热销
                findViewById<TextView>(R.id.item_search_result_label_hot)?.let {
                    if (data.isHot == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                       it.visibility = View.GONE
                    }
                }
                //特价    1 有专享特价 0没有
                findViewById<TextView>(R.id.item_search_result_label_zhe)?.let {
                    if (data.isHaveDiscount == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                       it.visibility = View.GONE
                    }
                }
                //7天无理由退货  1表示有，0表示没有
                findViewById<TextView>(R.id.item_search_result_label_return)?.let {
                    if (data.isSeven == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                       it.visibility = View.GONE
                    }
                }
                //教采易标签 (0否 1是)
                findViewById<TextView>(R.id.item_search_result_label_teach)?.let {
                    // From here on, a label shows only if fewer than four are already visible;
                    // each shown label raises the count.
                    if (lightTagsCount < 4 && data.isTeachLearn == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }

                //以旧换新
                findViewById<TextView>(R.id.item_search_result_label_exchange)?.let {
                    if (lightTagsCount < 4 && data.isLightningChange == 1) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }

                //优惠券标签
                findViewById<TextView>(R.id.item_search_result_label_coupon)?.let {
                    // couponTag is compared to true, so null hides the label.
                    if (lightTagsCount < 4 && data.couponTag == true) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }

                //自定义标签
                findViewById<TextView>(R.id.bonusLabelTv)?.let {
                    // Text is set only when the label is shown; a hidden label may keep an older
                    // item's text.
                    if (lightTagsCount < 4 && !TextUtils.isEmpty(data.activityTagName)) {
                        findViewById<TextView>(R.id.bonusLabelTv)?.text =  data.activityTagName
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }

                //是否有赠品
                findViewById<TextView>(R.id.giftLabelTv)?.let {
                    if (lightTagsCount < 4 && data.giftFlag == 1 ) {
                        lightTagsCount++
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
                // Hides the whole container when no label is visible, so an empty row of chips
                // takes no space.
                visibility = if (lightTagsCount > 0 ) View.VISIBLE else View.GONE
            }

            //获取预计送达时间
            findViewById<TextView>(R.id.item_search_result_delivery_date)?.text = "预计送达："+ data.pageText

            // A null or empty model name is replaced by a Chinese space, so the builder below is
            // not empty when insert(1) runs; inserting at 1 into an empty builder would throw.
            val modelName = data.modelOrSpecName ?: ""
            val modelTitle = if (modelName.isEmpty()) StringUtil.SPACE_CHINESE else modelName
            findViewById<TextView>(R.id.title_result_model)?.let {
                // Puts a Chinese space after the first character and appends a full-width colon.
                // Example: "型号" becomes 型, space, 号, then "："; the padding seems to line titles
                // up.
                it.text = StringBuilder(modelTitle).insert(1, StringUtil.SPACE_CHINESE).append("：")
            }
            findViewById<TextView>(R.id.tv_result_model)?.text = data.modelOrSpecValue
            findViewById<TextView>(R.id.tv_result_order_number)?.text = data.skuNo

            // Tapping the row body opens goods detail, with the same double-tap guard as the
            // buttons.
            findViewById<LinearLayout>(R.id.layout_result_item)?.setOnClickListener {
                if (!ClickUtil.isFastDoubleClick()){
                    FlutterToNativeRoute.jumpToGoodsDetail(context, data.skuNo)
                }
            }
            findViewById<TextButton>(R.id.icon_result_im)?.setOnClickListener {
                // The intent is built with the application context and started through
                // ActivityUtils, which chooses the context to start from.
                val chatIntent = Intent(BaseApp.obtain(), ChatActivity::class.java)
                chatIntent.putExtra("goods_id", data.skuNo)
                var skuInformation: String?
                var skuSource: Int
                // Keyword search sends the keyword with source 3, and id search sends the id as a
                // string with source 2. Example: searchType 1 and searchId 57 give "57" and 2; any
                // other type gives "" and -1.
                when(searchType){
                    0 -> {
                        skuInformation = searchKeyWord
                        skuSource = 3
                    }
                    1 -> {
                        skuInformation = searchId?.toString()
                        skuSource = 2
                    }else -> {
                        skuInformation =""
                        skuSource =-1
                    }
                }
                chatIntent.putExtra("skuSource",skuSource)
                chatIntent.putExtra("skuInformation",skuInformation)
                chatIntent.putExtra("im_entrance", 3)
                chatIntent.putExtra("im_entrance_name", "SearchActivity")
                // A null map is stored as a null extra.
                chatIntent.putExtra("im_entrance_track_data", (msgTrackData as Serializable?))
                ActivityUtils.startActivity(chatIntent)
            }
        }

    }

    /**
     *  添加进购物车
     */
    private fun addCart(ctx: Context, skuNo: String?) {
        // The page name "SearchActivity" identifies the caller, and quantity is fixed at 1.
        AddToCartRequest("SearchActivity").requestAsync(AddToCartRequest.Param(skuNo, 1), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                ToastUtils.showShort("加入购物车成功")
                // Tells subscribers to reload cart data; this row keeps nothing about the cart.
                EventBus.getDefault().post(CartRefreshEvent())
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: BaseResponse?) {
                // A null response or an unknown code reaches the else branch and toasts its
                // message. Each dialog case shows nothing when the message is null or empty.
                when (response?.code) {
                    "FAIL_GOODSCAR_COUNT" -> {
                        if (response.message?.isNotEmpty() == true ) {
                            // The count-limit dialog only informs; confirming it triggers no
                            // event.
                            XDialog(ctx)
                                .setTitle(response.message)
                                .setEnterText("确定")
                                .setCancelText("")
                                .build()
                        }
                    }
                    "NO_AUTH" -> {
                        if (response.message?.isNotEmpty() == true ) {
                            XDialog(ctx)
                                .setTitle(response.message)
                                .setEnterText("确定")
                                .setCancelText("")
                                .setListener(object : DialogListener {

                                    override fun doEnter(dialog: Dialog?) {
                                        // After a permission failure, confirming posts a refresh
                                        // so the result list can reload, for example to
                                        // re-evaluate price display.
                                        EventBus.getDefault().post(SearchResultRefreshEvent())
                                    }
                                })
                                .build()
                        }

                    }
                    "FAIL_GOODSCAR_HAVEDOWNSALE" -> {
                        if (response.message?.isNotEmpty() == true ) {
                            XDialog(ctx)
                                .setTitle(response.message)
                                .setEnterText("确定")
                                .setCancelText("")
                                .setListener(object : DialogListener {
                                    override fun doEnter(dialog: Dialog?) {
                                        // Confirming the off-sale dialog also asks the result list
                                        // to refresh, so the item's state can be reloaded.
                                        EventBus.getDefault().post(SearchResultRefreshEvent())
                                    }
                                })
                                .build()
                        }
                    }
                    "noLogin"->{
                        // The user is not logged in, so the login screen opens and is told it came
                        // from the search result page.
                        ctx.startActivity(
                            Intent(
                                ctx,
                                LoginActivity::class.java
                            ).putExtra("login_page_from", "SearchResultActivity")
                        )
                    }
                    else -> ToastUtils.showShort(response?.message)
                }
            }
        })
    }

    /**
     * 搜索商品项目明细-询价商品点击时埋点
     */
    private fun statSearchResultItemInquiry(pos: Int, skuNo: String?, skuName: String?){
        // Picks the inquiry SPM from searchType: 1 category, 2 brand, 3 coupon. Everything else, 0
        // and null included, uses the general search SPM.
        var spmC = when(searchType){
            1 -> {  //品类
                StatSpm.searchFilterCateGoodsInquiry
            }
            2 -> { //品牌
                StatSpm.searchFilterBrandGoodsInquiry
            }
            3 -> {  //优惠券
                StatSpm.searchFilterCouponGoodsInquiry
            }else -> {
                StatSpm.searchFilterGoodsInquiry
            }
        }
        // With org.json, put with a null value removes the key, so a null skuNo or skuName is left
        // out of the payload rather than sent as null.
        val param = JSONObject().put("pos", pos).put("skuNo", skuNo).put("skuName", skuName).toString()
        StatMap.stat(param, spm = spmC)
    }

    /**
     * 搜索商品项目明细-加入购物车点击时埋点
     */
    private fun statSearchResultItemAddCart(pos: Int, skuNo: String?, skuName: String?){
        // Same searchType mapping as the inquiry stat, with the add-to-cart SPM of each source, so
        // the two events stay comparable per search source.
        val spmC = when(searchType){
            1 -> {  //品类
                StatSpm.searchFilterCateGoodsAddCart
            }
            2 -> { //品牌
                StatSpm.searchFilterBrandGoodsAddCart
            }
            3 -> {  //优惠券
                StatSpm.searchFilterCouponGoodsAddCart
            }else -> {
                StatSpm.searchFilterGoodsAddCart
            }
        }
        // Same payload shape as the inquiry stat: row position, skuNo and skuName serialized to a
        // JSON string.
        val param = JSONObject().put("pos", pos).put("skuNo", skuNo).put("skuName", skuName).toString()
        StatMap.stat(param, spm = spmC)
    }

}
