/*
 * Drives a RecyclerView that shows search results: position 0 is always the shared search header,
 * and each later position shows the SKU at index position - 1. That SKU's skuFlag chooses the row
 * kind: a guess prompt, a coupon tip, a keyword correction, the host's empty view, a tags view, a
 * purchase guide, or a product row. The host supplies state through setList, setCouponDesc,
 * setPriceAuth, mEmptyView and correctedKeyword before rows are bound. None of these setters
 * refresh the list, so the caller must notify the adapter afterwards. Product rows show either a
 * price with an add-to-cart button or an inquiry button, and each tap is logged under the StatSpm
 * entry that matches searchType.
 */
package com.cynolia.android.ui.adapter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseApp
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.ErrorCorrectEvent
import com.cynolia.android.eventbus.InquiryEvent
import com.cynolia.android.eventbus.SearchResultRefreshEvent
import com.cynolia.android.net.request.AddToCartRequest
import com.cynolia.android.net.request.InquiryRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.PurchaseItemData
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.tencent.qcloud.tim.demo.chat.ChatActivity
import com.cynolia.android.ui.inquiry.InquiryActivity
import com.cynolia.android.ui.login.LoginActivity
import com.cynolia.android.view.SearchHeaderView
import com.cynolia.android.view.search.CustomRotateTagView
import com.cynolia.android.view.PurchaseGuideItem
import com.cynolia.common.bean.SKU

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * searchType also picks the chat extras and the stat event names. searchHeaderView is one view
 * instance that the header row wraps, so the adapter does not inflate a header.
 */
class SearchResultAdapter(
        var searchType: Int = 0,
        var searchKeyword: String?,
        var searchId: Int?,
        var searchHeaderView: SearchHeaderView,
        var purchaseItemData: PurchaseItemData? = null)  //0是关键字，1是类目，2是品牌3 优惠券

    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the host's list as given, not a copy. Adapter position p reads index p - 1, because
     * the header takes position 0.
     */
    private var list : ArrayList<SKU>? = null
    /**
     * A null description is stored as empty text, so the coupon tip never shows the word null.
     */
    private var couponDesc : String = ""

    fun setCouponDesc(desc: String?) {
        this.couponDesc = desc ?: ""
    }

    /**
     * When this is null or false, prices are hidden and every product row gets the inquiry button,
     * the same as when the user is logged out.
     */
    private var priceAuth : Boolean? = null

    fun setPriceAuth(priceAuth: Boolean?) {
        this.priceAuth = priceAuth
    }

    /**
     * This must be set before any SKU with skuFlag 4 gets a holder, or the !! in
     * onCreateViewHolder throws.
     */
    var mEmptyView : View? = null
    var correctedKeyword: String = ""      //自动纠错，纠正的正确词

    private var listener : AdapterClickListener?=null

    /**
     * Swaps both references without notifying the adapter, so the caller has to request a redraw
     * itself.
     */
    fun setList(list : ArrayList<SKU>?, listener : AdapterClickListener?=null) {
        this.list = list
        this.listener = listener
    }


    /**
     * Only the header and empty types reuse views the host supplies; the tags and purchase guide
     * views are built in code. Any unrecognised type, TYPE_RESULT included, falls through to the
     * product row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        when (viewType) {
            TYPE_HEADER_VIEW -> {
                return HeaderVH(searchHeaderView)
            }

            TYPE_COUPON_TIP -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_coupon_tip, parent, false)
                return CouponTipViewHolder(view)
            }

            TYPE_GUESS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_guess, parent, false)
                return GuessViewHolder(view)
            }
            ERROR_CORRECT_WORDS -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_error_correcting_words, parent, false)
                return ErrorCorrectWordsVH(view)
            }
            TYPE_EMPTY_VIEW -> {
                return EmptyViewVH(mEmptyView!!)
            }
            TYPE_TAGS_VIEW -> {
                val view = CustomRotateTagView(parent.context)
                return TagsVH(view)
            }
            PURCHASE_GUIDE -> {
                val view = PurchaseGuideItem(parent.context, R.layout.item_purchase_guide)
                return PurchaseGuideVH(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false)
                return MatchViewHolder(view)
            }
        }

    }

    /**
     * These numbers only need to be distinct from each other, so that RecyclerView keeps a
     * separate holder pool for each row kind.
     */
    companion object {
        const val ERROR_CORRECT_WORDS: Int = 15 //纠正关键词
        const val TYPE_GUESS = 12
        const val TYPE_COUPON_TIP = 13
        const val TYPE_HEADER_VIEW = 14
        const val TYPE_RESULT = 11
        const val TYPE_EMPTY_VIEW = 16
        const val TYPE_TAGS_VIEW = 17
        const val PURCHASE_GUIDE = 18

    }

    /**
     * For example, a list whose skuFlags are [2, null, 7] gives the types header, coupon tip,
     * result, result. A missing list or an unmatched flag falls back to TYPE_RESULT.
     */
    override fun getItemViewType(position: Int): Int = when {
        position == 0 -> TYPE_HEADER_VIEW
        else ->
        when(list?.get(position-1)?.skuFlag){
            1 -> TYPE_GUESS
            2 -> TYPE_COUPON_TIP
            3 -> ERROR_CORRECT_WORDS
            4 -> TYPE_EMPTY_VIEW
            5 -> TYPE_TAGS_VIEW
            6 -> PURCHASE_GUIDE
            else ->TYPE_RESULT
        }
    }

    /**
     * Adds one slot for the header, so a null list still shows the header alone.
     */
    override fun getItemCount(): Int = list?.size?.plus(1) ?: 1

    class HeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }

    class EmptyViewVH(itemView: View) : RecyclerView.ViewHolder(itemView){}

    class ErrorCorrectWordsVH(itemView: View) : RecyclerView.ViewHolder(itemView){
        var resultGoodsNameTv: TextView = itemView.findViewById(R.id.searchErrorRecoveryTv)
    }

    /**
     * addCartTv serves as both the cart button and the inquiry button, depending on whether a
     * price is shown. addIm opens the chat screen.
     */
    class MatchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var itemLayout: LinearLayout = itemView.findViewById(R.id.itemLayout)

        var resultSdv: ImageView = itemView.findViewById(R.id.resultSdv)

        var resultGoodsNameTv: TextView = itemView.findViewById(R.id.resultGoodsNameTv)
        var resultModelTitleTv: TextView = itemView.findViewById(R.id.resultModelTitleTv)
        var resultModelTv: TextView = itemView.findViewById(R.id.resultModelTv)
        var resultOrderNumberTv: TextView = itemView.findViewById(R.id.resultOrderNumberTv)
        var resultMarketPriceTv: TextView = itemView.findViewById(R.id.resultMarketPriceTv)

        var addCartTv: ImageView = itemView.findViewById(R.id.addCartTv)
        var addIm: TextView = itemView.findViewById(R.id.addIm)


    }

    class GuessViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


    }

    class CouponTipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var couponRoleTipLayout: LinearLayout = itemView.findViewById(R.id.layout_tip_use_coupon)
        var couponRoleTipTv: TextView = itemView.findViewById(R.id.couponRoleTipTv)


    }
    class TagsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
    class PurchaseGuideVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is MatchViewHolder) {
            val holder : MatchViewHolder = viewHolder
            // Guards the list !! on the next line.
            if(list==null)return
            val data = list!!.get(position-1)


            holder.resultGoodsNameTv.text = data.skuName

            Glide.with(holder.itemView.context).load(data.picUrl).into(holder.resultSdv)

            // The user counts as logged in only when a non-empty token is stored under this key.
            val notLogin = SP.getString("flutter.token", "").isNullOrEmpty()

            val price: String
            val isPrice: Boolean
            // A price is shown only when all three checks pass: the user is logged in, priceAuth
            // is true, and StringUtil.priceNotZero accepts the price. Failing any one of them
            // shows the inquiry text instead.
            if (!notLogin && priceAuth ==true && StringUtil.priceNotZero(data.jxMarketPrice)) {
                price = StringUtil.getFormatPriceWithRMB(data.jxMarketPrice, true)
                isPrice = true
            } else {
                price = "可询价"
                isPrice = false
            }
            holder.resultMarketPriceTv.text = price


            // The icon and the click action both follow isPrice, so a row never shows the cart
            // icon while running the inquiry action, or the other way round.
            if (isPrice) {
                holder.addCartTv.setImageResource(R.drawable.ic_cart_simple_gray)
                holder.addCartTv.setOnClickListener {
                    // Drops taps that ClickUtil.isFastDoubleClick reports as too quick, so one tap
                    // does not add the item twice.
                    if (!ClickUtil.isFastDoubleClick()) {
                        addCart(holder.itemView.context, data.skuNo)
                        // The stat records the list index rather than the adapter position.
                        statSearchResultItemAddCart(position - 1, data.skuNo, data.skuName)

                    }
                }
            } else {
                holder.addCartTv.setImageResource(R.drawable.ic_inquiry_gray)
                holder.addCartTv.setOnClickListener {
                    if (!ClickUtil.isFastDoubleClick()) {
                        holder.itemView.context.startActivity(Intent(holder.itemView.context, InquiryActivity::class.java).apply {
                            // The extra's key is the parameter class's full name, so the inquiry
                            // screen can read it back under that same key.
                            putExtra(InquiryRequest.Param::class.java.name, InquiryRequest.Param(
                                    null,
                                    3,
                                    1,
                                    skuNo = data.skuNo,
                                    skuName = data.skuName,
                                    skuSpecName = data.modelOrSpecName,
                                    skuSpec = data.modelOrSpecValue,
                                    skuImgUrl = data.picUrl))
                            putExtra("inquiry_page_from", "SearchResultActivity")
                        })
                        statSearchResultItemInquiry(position - 1, data.skuNo, data.skuName)
                    }
                }
            }

            val itemView = viewHolder.itemView
            // Badges are shown at most four at a time. The contract, new, hot and seven-day badges
            // are counted first with no limit, and the teach, exchange and coupon badges appear
            // only while the count is below four. For example, contract, new, hot and seven all
            // set to 1 gives a count of four, which hides the coupon badge even when couponTag is
            // true. With only contract and hot set, teach and exchange would take the count to
            // four and the coupon badge would again stay hidden.
            itemView.findViewById<FlexboxLayout>(R.id.item_search_result_label_container)?.let { container ->
                var addLabelCount = 0
                container.findViewById<ImageView>(R.id.item_search_result_label_contract)?.let { contract ->
                    if (data.isContract == 1) {
                        addLabelCount += 1
                        // Each badge is set explicitly either way, because a recycled holder would
                        // otherwise keep the visibility left by its previous SKU.
                        contract.visibility = View.VISIBLE
                    } else {
                        contract.visibility = View.GONE
                    }
                }
                container.findViewById<ImageView>(R.id.item_search_result_label_new)?.let { new ->
                    if (data.isNew == 1) {
                        addLabelCount += 1
                        new.visibility = View.VISIBLE
                    } else {
                        new.visibility = View.GONE
                    }
                }
                container.findViewById<ImageView>(R.id.item_search_result_label_hot)?.let { hot ->
                    if (data.isHot == 1) {
                        addLabelCount += 1
                        hot.visibility = View.VISIBLE
                    } else {
                        hot.visibility = View.GONE
                    }
                }
                container.findViewById<ImageView>(R.id.item_search_result_label_return)?.let { stRt ->
                    if (data.isSeven == 1) {
                        addLabelCount += 1
                        stRt.visibility = View.VISIBLE
                    } else {
                        stRt.visibility = View.GONE
                    }
                }
                container.findViewById<ImageView>(R.id.item_search_result_label_teach)?.let { learn ->
                    if (addLabelCount < 4 && data.isTeachLearn == 1) {
                        addLabelCount += 1
                        learn.visibility = View.VISIBLE
                    } else {
                        learn.visibility = View.GONE
                    }
                }
                container.findViewById<ImageView>(R.id.item_search_result_label_exchange)?.let { lightning ->
                    if (addLabelCount < 4 && data.isLightningChange == 1) {
                        addLabelCount += 1
                        lightning.visibility = View.VISIBLE
                    } else {
                        lightning.visibility = View.GONE
                    }
                }
                container.findViewById<ImageView>(R.id.item_search_result_label_coupon)?.let { coupon ->
                    if (addLabelCount < 4 && data.couponTag == true) {
                        addLabelCount += 1
                        coupon.visibility = View.VISIBLE
                    } else {
                        coupon.visibility = View.GONE
                    }
                }
                // Hides the whole container when no badge is visible.
                container.visibility = if (addLabelCount > 0) View.VISIBLE else View.GONE
            }

            itemView.findViewById<TextView>(R.id.item_search_result_delivery_date)?.let {
                it.text = StringBuilder("预计送达：").append(data.pageText)
            }
            // An empty model title is replaced first, because insert(1) on the next step needs at
            // least one character. For example, a two-character title becomes its first character,
            // then SPACE_CHINESE, then its second character, followed by the colon.
            var modelTitle = data.modelOrSpecName ?: ""
            if(modelTitle.isEmpty()){
                modelTitle = StringUtil.SPACE_CHINESE
            }
            holder.resultModelTitleTv.text = StringBuilder(modelTitle).insert(1,StringUtil.SPACE_CHINESE).append("：")
            holder.resultModelTv.text = data.modelOrSpecValue

            holder.resultOrderNumberTv.text = data.skuNo


            // Passes the list index to the listener, not the adapter position.
            holder.itemLayout.setOnClickListener {
                listener?.itemClick(position-1)
            }

            // A keyword search sends the keyword with type 3, and a category search sends searchId
            // as text with type 2. Any other searchType leaves type at -1 and the information as
            // an empty string. The intent is built from the application context.
            holder.addIm.setOnClickListener {
                val intent = Intent(BaseApp.obtain(), ChatActivity::class.java)
                intent.putExtra("goods_id", data.skuNo)

                var type: Int = -1
                var goodsIds: String? = ""
                if (searchType ==0) {//关键字
                    goodsIds = searchKeyword
                    type = 3
                } else if (searchType == 1) {//类目
                    type = 2
                    goodsIds = searchId?.toString()
                }
                intent.putExtra("skuSource", type)
                intent.putExtra("skuInformation", goodsIds)
                intent.putExtra("im_entrance", 3) // 搜索结果页跳转到聊天
                intent.putExtra("im_entrance_name","SearchActivity")
                ActivityUtils.startActivity(intent)
            }

        } else if (viewHolder is GuessViewHolder) {
            // Only posts InquiryEvent; whoever subscribes to that event decides what happens next.
            viewHolder.itemView.setOnClickListener {
                //点击推荐sku
                EventBus.getDefault().post(InquiryEvent())
            }
        } else if (viewHolder is CouponTipViewHolder) {
            // The tip layout's padding is set in code on every bind rather than taken from the
            // layout file.
            val padding = viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.px_10)
            viewHolder.couponRoleTipLayout.setPadding(padding, padding, padding, padding)
            viewHolder.couponRoleTipTv.text = "以下商品可使用${couponDesc}优惠券"
        }else if (viewHolder is HeaderVH) {
            // Gives the shared header view bottom padding each time position 0 is bound.
            val padding1 = viewHolder.itemView.context.resources.getDimensionPixelSize(R.dimen.px_10)
            searchHeaderView?.setPadding(0, 0, 0, padding1)
        }else if (viewHolder is ErrorCorrectWordsVH){
            // The string resource is filled with the escaped corrected word, then the escaped typed
            // keyword, and read as HTML.
            viewHolder.resultGoodsNameTv.text=Html.fromHtml(viewHolder.itemView?.context?.getString(R.string.search_error_recovery_text,Html.escapeHtml(correctedKeyword), searchKeyword?.let { Html.escapeHtml(it) }))
            // A tap hides the correction text and posts ErrorCorrectEvent, leaving the host to act
            // on the corrected word.
            viewHolder.resultGoodsNameTv.setOnClickListener {
                viewHolder.resultGoodsNameTv.visibility=View.GONE
                EventBus.getDefault().post(ErrorCorrectEvent())
            }
        }else if (viewHolder is TagsVH){

        }else if (viewHolder is PurchaseGuideVH) {
            // Only PurchaseGuideItem is created for this type, so the cast holds.
            // purchaseItemData may be null here.
            viewHolder.itemView as PurchaseGuideItem
            (viewHolder.itemView as PurchaseGuideItem).update(purchaseItemData)
        }

    }

    /**
     * Asks to add one unit of the SKU to the cart. On success it shows a toast and posts
     * CartRefreshEvent. On a business error it branches on the response code, and the dialogs use
     * ctx, the row's context.
     */
    private fun addCart(ctx: Context, skuNo: String?) {
        AddToCartRequest("SearchActivity").requestAsync(AddToCartRequest.Param(skuNo, 1), object : BaseCallback<BaseResponse>() {
            override fun onSuccess(data: BaseResponse?, core: UserCore?) {
                ToastUtils.showShort("加入购物车成功")
                EventBus.getDefault().post(CartRefreshEvent())
            }

            override fun onBusinessException(e: BaseCallback.Exception, data: BaseResponse?) {
                // A null response has no code, so it falls to the else branch and its toast.
                when (data?.code) {
                    "FAIL_GOODSCAR_COUNT" -> {
                        // The limit dialog has only a confirm button and appears only when the
                        // server sends a message.
                        if (!data.message.isNullOrEmpty()) {
                            XDialog(ctx)
                                    .setTitle(data.message)
                                    .setEnterText("确定")
                                    .setCancelText("")
                                    .build()
                        }
                    }
                    "FAIL_GOODSCAR_HAVEDOWNSALE", "NO_AUTH" -> {
                        if (!data.message.isNullOrEmpty()) {
                            XDialog(ctx)
                                    .setTitle(data.message)
                                    .setEnterText("确定")
                                    .setCancelText("")
                                    .setListener(object : DialogListener {
                                        // Confirming asks the search results to reload, so an item
                                        // that is no longer for sale, or a denied permission, is
                                        // reflected in the list.
                                        override fun doEnter(dialog: Dialog?) {
                                            EventBus.getDefault().post(SearchResultRefreshEvent())
                                        }
                                    })
                                    .build()
                        }
                    }
                    "noLogin" -> {
                        //去登录
                        ctx?.startActivity(Intent(ctx, LoginActivity::class.java).putExtra("login_page_from", "SearchResultActivity"))
                    }
                    else -> {
                        ToastUtils.showShort(data?.message)
                    }
                }
            }
        })
    }


    /**
     * Starts from the keyword event name and replaces it for category, brand and coupon searches;
     * any other searchType keeps the keyword one. The JSON payload carries the list index, skuNo
     * and skuName, and org.json drops a key whose value is null.
     */
    private fun statSearchResultItemAddCart(pos: Int, skuNo: String?, skuName: String?) {
        var spm = StatSpm.searchFilterGoodsAddCart
        if (searchType == 1) {
            spm = StatSpm.searchFilterCateGoodsAddCart
        } else if (searchType == 2) {
            spm = StatSpm.searchFilterBrandGoodsAddCart
        } else if (searchType == 3) {
            spm = StatSpm.searchFilterCouponGoodsAddCart
        }
        StatMap.stat(JSONObject().put("pos", pos).put("skuNo", skuNo).put("skuName", skuName).toString(), spm = spm)
    }

    /**
     * Picks its event name from searchType in the same way as the add-to-cart stat, but from the
     * inquiry set of names, and sends the same payload.
     */
    private fun statSearchResultItemInquiry(pos: Int, skuNo: String?, skuName: String?) {
        var spm = StatSpm.searchFilterGoodsInquiry
        if (searchType == 1) {
            spm = StatSpm.searchFilterCateGoodsInquiry
        } else if (searchType == 2) {
            spm = StatSpm.searchFilterBrandGoodsInquiry
        } else if (searchType == 3) {
            spm = StatSpm.searchFilterCouponGoodsInquiry
        }
        StatMap.stat(JSONObject().put("pos", pos).put("skuNo", skuNo).put("skuName", skuName).toString(), spm = spm)
    }


}
