/*
 * Runs the order confirmation and submit screen in one of two modes, chosen by the
 * "order_page_src" extra: 1 checks out the cart, and 2 submits a buy-now order for one or more
 * SKUs. Each load path (CartRequest for mode 1, QueryGoodsDetailRequest for mode 2) ends in
 * updateData. updateData refills the adapter and rebuilds the SKU, price, id and coupon lists that
 * the logistic-days lookup and both submit requests read. EventBus handlers, registered in
 * onCreate and removed in onDestroy, change the shared address, receipt-type and coupon fields
 * between loads. The submit button calls requestAddOrder or buyNowCommitOrder, which read those
 * fields when they build the request.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynolia.common.util.StringUtil
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.eventbus.AddressEchoEvent
import com.cynolia.android.eventbus.AddressIsDeletedEvent
import com.cynolia.android.eventbus.CartRefreshEvent
import com.cynolia.android.eventbus.CouponSelectEvent
import com.cynolia.android.eventbus.ReceiptTypeEvent
import com.cynolia.android.eventbus.UpdateOrderDetailEvent
import com.cynolia.android.model.AccountAddressBean
import com.cynolia.android.net.request.BuyNowOrderSubmitRequest
import com.cynolia.android.net.request.CartRequest
import com.cynolia.android.net.request.DefaultAddressRequest
import com.cynolia.android.net.request.LogisticDaysRequest
import com.cynolia.android.net.request.OrderSubmitRequest
import com.cynolia.android.net.request.QueryGoodsDetailRequest
import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.LogisticDaysResponse
import com.cynolia.android.net.response.OrderSubmitSuccessResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.SubmitTrackData
import com.cynolia.android.ui.dialog.CouponSubmitDialog
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.main.HomeActivity
import com.cynolia.android.view.SubmitOrderDeliveryInfoView
import com.cynolia.android.view.SubmitOrderReceiptInfoView
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.product.SubmitOrderItemV
import com.cynolia.library.view.BaseLoadContainer
import kotlinx.android.synthetic.main.activity_submit_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

/**
 * Keeps every piece of order state as a mutable field. Network callbacks and EventBus handlers
 * write these fields, and the submit requests read them at the moment they are built.
 */
class SubmitOrderActivity : BaseActivity() {

    /**
     * Current delivery address. It is set from AddressEchoEvent and cleared on
     * AddressIsDeletedEvent. Both submit requests read it, and the floating address bar is only
     * shown while it is non-null.
     */
    var address: Address? = null
    /**
     * Address used for the receipt. The submit requests copy it into accountInvoinceAddress only
     * when mReceiptType is not 1.
     */
    var mReceiptAddress: Address? = null
    /**
     * Rebuilt by updateData with one entry per goods row (skuNo plus salePrice). requestAddOrder
     * sends it only when the order is not a first order.
     */
    private var skuPriceList: ArrayList<OrderSubmitRequest.SubmitPriceBean>? = null
    /**
     * carMxId of each goods row, in adapter order. It is sent as placeNo in the cart submit.
     */
    private var goodsIdList: ArrayList<Int?>? = null
    /**
     * SKU numbers of the loaded goods, used for the logistic-days lookup. Null entries are kept
     * here and filtered out when the request is built.
     */
    private var mSkuIdList = ArrayList<String?>()
    /**
     * Taken from the delivery address's cityCode. While it is null, getLogisticDays returns
     * without a request.
     */
    private var mCityId: Int? = null
    /**
     * mPageText and mLogisticDays are stored from the logistic-days response and sent back
     * unchanged in both submit requests. They stay null until a lookup succeeds.
     */
    private var mPageText: String? = null
    private var mLogisticDays: Int? = null
    /**
     * Picks the callback getCallBack returns for buy-now loads. True uses the load container with
     * its loading and error states. False uses a waiting dialog and leaves the page content in
     * place.
     */
    private var mIsShowLC = true
    /**
     * 1 means cart checkout and 2 means buy-now; 1 is the default when the extra is absent. No
     * other value matches a branch in the when blocks of initListener, updatePage or doLogic.
     */
    private var mOrderPageSrc: Int? = null
    /**
     * Buy-now SKU and count from the intent; the count is -1 when the extra is missing.
     * updateOrderDetail uses them only while the adapter is still empty, that is, on the first
     * load.
     */
    private var mSkuNo: String? = null
    private var mGoodsCount: Int? = null
    /**
     * A non-empty activity id sends limitType "Y" instead of "N", and updateData hides the coupon
     * rows.
     */
    private var activityId: String? = null
    /**
     * SKU and count pairs handed to CouponSubmitDialog. updateData rebuilds it from the goods
     * list.
     */
    private var mCouponParams:ArrayList<QueryGoodsDetailRequest.GoodsBnSkuDataList>? = null
    /**
     * Rebuilt from scratch on every updateOrderDetail call and sent as that request's goods list.
     */
    private var goodsBnSkuDataList:ArrayList<QueryGoodsDetailRequest.GoodsBnSkuDataList>? = null
    /**
     * Set from the response's isFirst == 1. While it is true, no coupon code is sent and the
     * coupon row cannot be clicked.
     */
    private var isFirstOrder: Boolean = false
    /**
     * Copied into each row view in convert. Because it is read at bind time, rows bound after
     * updateData pick up the new value.
     */
    var hasAuthSeeMPrice = false
    /**
     * Receipt type sent as invoinceType. Any value other than 1 also sends the receipt address.
     * onReceiptEcho sets it to 0 when the event carries no type.
     */
    internal var mReceiptType = 1
    /**
     * "-1" is the explicit no-coupon choice. Null or empty means nothing is selected. updateData
     * overwrites it with the server's couponCode after each load.
     */
    internal var selectCouponCode: String? = null
    private var mMinGoodsCount: Int? = null
    private var submitToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun loadView() {
        // Makes the window pan rather than resize when the keyboard opens. The keyboard-height
        // listener in initListener reacts to that opening and closing.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(R.layout.activity_submit_order)

    }
    /**
     * Passes 0 as the layout id because every row is built in code as a SubmitOrderItemV. The
     * adapter's data is the source of the SKU lists sent by updateOrderDetail and
     * buyNowCommitOrder and of the tracking data.
     */
    var mAdapter = object : BaseQuickAdapter<Goods, BaseViewHolder>(0) {
        override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return createBaseViewHolder(SubmitOrderItemV(mContext))
        }
        override fun convert(helper: BaseViewHolder, item: Goods) {
            (helper.itemView as SubmitOrderItemV).apply {
                // Pushes the activity's current flags into the row before update(item), so a
                // rebind always reflects the latest load.
                hasAuthSeeMPrice = this@SubmitOrderActivity.hasAuthSeeMPrice
                mOrderPageSrc = this@SubmitOrderActivity.mOrderPageSrc
                update(item)
            }
        }
    }
    override fun initListener() {
        // Reads the launch extras into fields. mOrderPageSrc selects the branch in every mode
        // switch below, so it must be set before any load or submit runs.
        intent?.apply {
            activityId = getStringExtra("activity_id")
            mOrderPageSrc = getIntExtra("order_page_src", 1)
            mSkuNo = getStringExtra("buy_now_sku_no")
            mGoodsCount = getIntExtra("buy_now_goods_count", -1)
        }
        // Debounced so a double tap fires once. The button is also made unclickable right away,
        // and only the onLoadEnd of each submit callback makes it clickable again.
        ClickUtils.applySingleDebouncing(submit_order_submit) {
            submit_order_submit?.isClickable = false
            when (mOrderPageSrc) {
                1 -> {
                    requestAddOrder()
                }
                2 -> {
                    buyNowCommitOrder(false, 0)
                }
            }
        }
        // Strips emoji and caps the remark at 256 characters. The remark text is sent as remarks
        // in both submit requests.
        submit_order_remark?.filters = arrayOf(
            StringUtil.emojiFilter,
            InputFilter.LengthFilter(256)
        )
        // The load container's retry goes through updatePage(true). In buy-now mode that reloads
        // with the load-container callback, so failures show in the container again.
        submit_order_lc?.setOnLoadListener(object :
            BaseLoadContainer.OnLoadListener {
            override fun onLoad() {
                updatePage(true)
            }
        })
        // Shows the floating address bar once the delivery info view has scrolled fully out of
        // view, since getLocalVisibleRect then returns false. The bar only appears when an address
        // is set. The rect filled by getHitRect is overwritten by getLocalVisibleRect.
        submit_order_nsv?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { nestedScrollView, oldScrollX, oldScrollY, scrollX, scrollY ->
            val rect = Rect()
            submit_order_nsv?.getHitRect(rect)
            findViewById<TextView>(R.id.submit_order_addr_floating)?.apply {
                isVisible =
                    !this@SubmitOrderActivity.findViewById<SubmitOrderDeliveryInfoView>(R.id.deliveryInfoV)
                        .getLocalVisibleRect(rect)
                            && address != null
            }
        })
        // Shared across keyboard events: holds the focused field's text from when the keyboard
        // last opened.
        var pre = ""
        // Remembers the field's text when the keyboard opens. When it closes, an emptied field
        // gets its old text back. Any other change passes the old and new counts to the NumEditor
        // in the focused list row, so a typed quantity counts the same as a stepper change. An old
        // text that is no number (e.g. empty) counts as the editor's own number; the new one goes
        // through toInt(), so this path expects digits only.
        KeyboardUtils.registerSoftInputChangedListener(this@SubmitOrderActivity) { height ->
            val view = currentFocus
            // Only an EditText focus is handled; other focused views are ignored.
            if (view is EditText) {
                if (height > 0) {
                    pre = view.text.toString()
                } else {
                    if (view.text.toString() != pre) {
                        if (view.text.isNullOrEmpty()) {
                            view.setText(pre)
                        } else {
                            findViewById<RecyclerView>(R.id.submitOrderRv)?.apply {
                                // Looks up the NumEditor inside the RecyclerView's focused child,
                                // which is the row holding the edited field. With no focused row,
                                // nothing is updated.
                                val editor = focusedChild?.findViewById<NumEditor>(R.id.commodityNumberEditor)
                                editor?.edit(
                                    pre.toIntOrNull() ?: editor.number,
                                    view.text.toString().toInt()
                                )
                            }
                        }
                    }
                    // Focus is cleared on every keyboard close, whether or not the text changed.
                    view.clearFocus()
                }
            }
        }
    }

    /**
     * Cart mode always refetches the confirm data and ignores the flag. Buy-now mode stores the
     * flag first so that getCallBack chooses the matching callback. For example, updatePage(true)
     * from retry uses the load container, and updatePage() from UpdateOrderDetailEvent uses the
     * waiting dialog.
     */
    private fun updatePage(isShowLC: Boolean = false) {
        when (mOrderPageSrc) {
            1 -> {
                requestOrderConfirmData()
            }
            2 -> {
                mIsShowLC = isShowLC
                updateOrderDetail()
            }
        }
    }

    override fun doLogic() {
        initTitleBar("提交订单")
        // Holds the creation time in milliseconds as a string.
        submitToken = System.currentTimeMillis().toString()
        findViewById<RecyclerView>(R.id.submitOrderRv)?.apply {
            layoutManager = LinearLayoutManager(context)
            mAdapter.bindToRecyclerView(this)
            // Draws a 1px divider with a left margin under every row, including the last one.
            addItemDecoration(
                HorizontalRecyclerViewDividerItem.Builder(context)
                    .sizeResId(R.dimen.px_1)
                    .marginResId(R.dimen.px_30, R.dimen.px_0)
                    .colorResId(R.color.c_edf0f2)
                    .showLastDivider()
                    .build()
            )
        }
        // Shows loading before the first request so that the load callback replaces the empty
        // page. The buy-now path forces mIsShowLC to true for the same reason.
        submit_order_lc?.apply {
            showLoading()
            when (mOrderPageSrc) {
                1 -> {
                    requestOrderConfirmData()
                }
                2 -> {
                    mIsShowLC = true
                    updateOrderDetail()
                }
            }
        }
        // Requests the default delivery address and then the default receipt address. Both run
        // asynchronously, so they can finish in either order.
        getDefaultAddress()
        getDefaultAddress(true)
    }


    /**
     * For a first order, it shows the tip, hides the arrow, shows grey placeholder text and
     * removes the click listener, so the coupon dialog cannot be opened. Otherwise, clicks go to
     * clickEvent, which opens CouponSubmitDialog.
     */
    private fun setFirstOrderStyle(isFirstOrder: Boolean, couponPrice: String?) {
        layout_first_order_tip?.isVisible = isFirstOrder
        coupon_arrow?.isGone = isFirstOrder
        if (isFirstOrder) {
            submit_coupon_amount?.apply {
                text = "订单核价后可使用优惠券"
                setTextColor(ColorUtils.getColor(R.color.color_c2c6cc))
            }
            layout_submit_coupon?.apply {
                setOnClickListener(null)
            }
        } else {
            layout_submit_coupon?.apply {
                setOnClickListener(this@SubmitOrderActivity)
            }
            setCouponStyle(couponPrice)
        }
    }

    /**
     * The "-1" check comes first, so an explicit no-coupon choice wins even when couponPrice is
     * non-zero. Otherwise, a non-zero formatted price is shown in red between fixed text, and a
     * zero price shows the no-coupon-available text.
     */
    private fun setCouponStyle(couponPrice: String?) {
        val formatPrice = StringUtil.getFormatPrice(StringUtil.getFormatPrice(couponPrice))
        val hasCoupon = StringUtil.priceNotZero(formatPrice)
        submit_coupon_amount?.setTextColor(ColorUtils.getColor(R.color.color_000))
        if (selectCouponCode == "-1") {
            submit_coupon_amount?.text = "不使用优惠券"
        } else if (hasCoupon) {
            submit_coupon_amount?.text =
                SpannableStringBuilder("优惠")
                    .append(
                        formatPrice,
                        ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append("元")
        } else {
            submit_coupon_amount?.text = "暂无可用的优惠券"
        }
    }

    /**
     * Hides the whole price breakdown when the goods price is zero. Otherwise it shows the price,
     * the fee with a leading "+" and the coupon amount with a leading "-". updateData always
     * passes "" as the fee.
     */
    private fun setPrices(goodsPrice: String?, fee: String? = "", couponPrice: String? = "") {
        if (StringUtil.priceNotZero(goodsPrice)) {
            layout_price_module?.isVisible = true
            tv_submit_goods_price?.text = StringUtil.getFormatPriceWithRMB(goodsPrice)
            tv_submit_goods_fee?.text = "+${StringUtil.getFormatPriceWithRMB(fee)}"
            tv_submit_goods_coupon_price?.text = "-${StringUtil.getFormatPriceWithRMB(couponPrice)}"
        } else {
            layout_price_module?.isGone = true
        }
    }

    /**
     * Hides the floating address bar and the arrival-time panel.
     */
    fun showAddAddress() {
        submit_order_addr_floating?.isGone = true
        arriveTimePanel?.isGone = true
    }

    /**
     * Fills the floating bar with the region name, its commas turned into spaces, followed by the
     * address detail. For example, "A,B,C" and "X" give "A B C X". A null address leaves the text
     * as it was.
     */
    fun showAddress(address: Address?) {
        address?.apply {
            submit_order_addr_floating?.text =
                "${regionName?.replace(",", " ")} $addressInfo"
        }
    }

    /**
     * Needs both a city and at least one SKU. setCityId calls it when the address changes, and
     * updateData calls it when the goods change, so whichever of the two arrives last triggers the
     * request.
     */
    private fun getLogisticDays() {
        if (mCityId == null) {
            return
        }
        if (mSkuIdList.isNotEmpty()) {
            LogisticDaysRequest().requestAsync(
                LogisticDaysRequest.Param(mCityId, ArrayList(mSkuIdList.filterNotNull()), 2),
                object : BaseCallback<LogisticDaysResponse>() {
                    override fun onSuccess(response: LogisticDaysResponse?, userCore: UserCore?) {
                        // The arrival panel is shown only when pageText is non-empty. Its text and
                        // the logistic days are kept so that the submit requests can send them
                        // back.
                        arriveTimePanel.isVisible =
                            !TextUtils.isEmpty(response?.data?.pageText)
                        arriveTimeTv?.text = response?.data?.pageText
                        mPageText = response?.data?.pageText
                        mLogisticDays = response?.data?.logisticDays
                        // Tapping the tip opens a dialog with the explanation text from this same
                        // response.
                        arriveTimeTipTv.setOnClickListener {
                            CommonDialog.Builder(this@SubmitOrderActivity)
                                .setMessage(response?.data?.orderLogisticDaysExplain)
                                .setTitle(R.string.arriveTimeDescriptionTitle)
                                .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
                                .setPositiveButton(R.string.i_know)
                                .setDialogBg(R.drawable.bg_fff_solid_10_radius)
                                .create()
                                .show()
                        }
                    }
                }
            )
        }
    }


    /**
     * Stores the city and immediately retries the logistic-days lookup with it.
     */
    fun setCityId(cityId: Int?) {
        mCityId = cityId
        getLogisticDays()
    }

    /**
     * isReceipt is nullable, and only true selects the receipt default. The same value goes to
     * DefaultAddressCallback so that the result can be routed to the matching address.
     */
    internal fun getDefaultAddress(isReceipt: Boolean? = false) {
        DefaultAddressRequest(isReceipt == true).requestAsync(
            null,
            DefaultAddressCallback(isReceipt, this)
        )
    }

    /**
     * Builds the buy-now goods query from the current state. A coupon code is sent only when the
     * order is not a first order. The response is handled by whichever callback getCallBack picks
     * from mIsShowLC.
     */
    private fun updateOrderDetail() {
        QueryGoodsDetailRequest().requestAsync(
            QueryGoodsDetailRequest.Param().apply {
                orderPageSrc = mOrderPageSrc
                activeId = activityId
                limitType = if (!activityId.isNullOrEmpty()) "Y" else "N"
                if (!isFirstOrder) {
                    couponCode = selectCouponCode
                }
                this@SubmitOrderActivity.goodsBnSkuDataList = ArrayList()
                // With a buy-now SKU and rows already loaded, the current row counts are sent, so
                // quantities edited in the list reach the server. On the first load the adapter is
                // empty, so the intent's SKU and count are used instead.
                if (mSkuNo != null) {
                    val data = mAdapter.data
                    if (data != null && data.isNotEmpty()) {
                        data.forEach {
                            this@SubmitOrderActivity.goodsBnSkuDataList?.add(
                                QueryGoodsDetailRequest.GoodsBnSkuDataList().apply {
                                    skuNo = it?.skuNo
                                    goodsCount = it?.goodsCount
                                }
                            )
                        }
                    } else {
                        // On the first load, the same SKU and count pair is also added to
                        // mCouponParams when that list exists.
                        mCouponParams?.add(
                            QueryGoodsDetailRequest.GoodsBnSkuDataList().apply {
                                skuNo = mSkuNo
                                goodsCount = mGoodsCount
                            }
                        )
                        this@SubmitOrderActivity.goodsBnSkuDataList?.add(QueryGoodsDetailRequest.GoodsBnSkuDataList().apply {
                            skuNo = mSkuNo
                            goodsCount = mGoodsCount
                        })
                    }
                } else {
                    // Without a buy-now SKU, the query is built from whatever rows the adapter
                    // holds, and an empty adapter sends an empty list.
                    mAdapter.data?.forEach {
                        this@SubmitOrderActivity.goodsBnSkuDataList?.add(
                            QueryGoodsDetailRequest.GoodsBnSkuDataList().apply {
                                skuNo = it?.skuNo
                                goodsCount = it?.goodsCount
                            }
                        )
                    }
                }
                // The inner name refers to the request parameter. It receives the list just
                // rebuilt on the activity.
                goodsBnSkuDataList = this@SubmitOrderActivity.goodsBnSkuDataList
            },
            getCallBack()
        )
    }

    /**
     * The load-container callback reports through submit_order_lc. The waiting-dialog callback
     * keeps the page content in place and adds rollback and business-error dialogs.
     */
    private fun getCallBack(): BaseCallback<CartResponse> {
        return if (mIsShowLC) {
            SubmitOrderCallBack(this@SubmitOrderActivity, submit_order_lc)
        } else {
            object : CallBackWithWD<CartResponse>(WaitingDialog(this@SubmitOrderActivity)) {
                override fun onSuccess(response: CartResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // On success both callbacks end in updateData, which replaces the rows and the
                    // derived lists.
                    updateData(response)
                }
                override fun onException(
                    exception: BaseCallback.Exception,
                    content: Any?
                ) {
                    super.onException(exception, content)
                    // On a failed reload, each row with a lastGoodsCount goes back to that count
                    // and the marker is cleared. For example, a row changed from 2 to 3 whose
                    // refresh fails shows 2 again.
                    mAdapter.data?.forEach {
                        it.lastGoodsCount?.let { lastCount ->
                            it.goodsCount = lastCount
                            it.lastGoodsCount = null
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: CartResponse?
                ) {
                    super.onBusinessException(exception, response)
                    // Two codes open a single-button dialog whose listener handles the follow-up.
                    // Any other code gets no handling beyond the base class.
                    when (response?.code) {
                        "GOODS_BN_ERROR_NO_AUTH" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle("当前账号无权限，无法购买")
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(CallBack2DialogListener1(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_BN_SUBMIT_ERROR_EXPIRED" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle("订单中有失效商品，请重新选择商品再试")
                                .setTitleBold(false)
                                .setEnterText("返回修改")
                                .setCancelText("")
                                .setListener(CallBack2DialogListener2(this@SubmitOrderActivity))
                                .build()
                        }
                        else -> {}
                    }
                }
            }
        }
    }

    @Subscribe
    fun updateOrderDetailEvent(event: UpdateOrderDetailEvent) {
        // Drops the coupon choice so that the reload lets the server pick one, then reloads with
        // updatePage(), whose default false selects the waiting-dialog callback in buy-now mode.
        selectCouponCode = null
        updatePage()
    }

    /**
     * Submits a cart-mode order from the shared state, with orderSrc 3 and placeNo taken from
     * goodsIdList. On success it records tracking, opens SubmitSuccessActivity and finishes.
     * Business errors map known codes to single-button dialogs, each with its own listener, and
     * any other code shows the server message as a toast.
     */
    private fun requestAddOrder() {
        OrderSubmitRequest().requestAsync(
            OrderSubmitRequest.Param().apply {
                pageText = mPageText
                logisticDays = mLogisticDays
                invoinceType = mReceiptType.toString()
                // The delivery address is copied field by field into AccountAddressBean, with the
                // numeric ids and codes turned into strings. When no address is set,
                // accountAddress is left unset.
                address?.let {
                    accountAddress = AccountAddressBean(
                        it.addressId?.toString(),
                        it.provinceCode?.toString(),
                        it.cityCode?.toString(),
                        it.districtCode?.toString(),
                        it.province,
                        it.city,
                        it.district,
                        it.phoneNumber,
                        it.accountName,
                        it.addressInfo,
                        it.regionName
                    )
                }
                // The receipt address goes out only for receipt types other than 1.
                if (mReceiptType != 1) {
                    mReceiptAddress?.let {
                        accountInvoinceAddress = AccountAddressBean(
                            it.addressId?.toString(),
                            it.provinceCode?.toString(),
                            it.cityCode?.toString(),
                            it.districtCode?.toString(),
                            it.province,
                            it.city,
                            it.district,
                            it.phoneNumber,
                            it.accountName,
                            it.addressInfo,
                            it.regionName
                        )
                    }
                }
                accountAddressId = address?.addressId
                remarks = submit_order_remark?.text.toString()
                placeNo = goodsIdList?.toTypedArray()
                orderSrc = 3
                if (!isFirstOrder) {
                    // "-1" means the user chose no coupon. Both it and an empty code leave isCoupons
                    // unset.
                    if (!selectCouponCode.isNullOrEmpty() && selectCouponCode != "-1") {
                        isCoupons = 1
                        couponCode = selectCouponCode
                    }
                    // Per-SKU prices are sent only for orders that are not first orders.
                    skuPriceList = this@SubmitOrderActivity.skuPriceList
                }
            },
            object :
                CallBackWithWD<OrderSubmitSuccessResponse>(WaitingDialog(this@SubmitOrderActivity)) {
                override fun onSuccess(
                    response: OrderSubmitSuccessResponse?,
                    userCore: UserCore?
                ) {
                    super.onSuccess(response, userCore)
                    // Tracking runs before finish, so it reads the rows as they were when
                    // submitted.
                    statSubmitOrderConfirm()
                    startActivity(Intent(this@SubmitOrderActivity, SubmitSuccessActivity::class.java))
                    finish()
                }
                override fun onLoadEnd(b: Boolean?) {
                    // Runs when the request finishes, whether it succeeded or failed, and
                    // re-enables the button that the debounced click disabled.
                    submit_order_submit?.isClickable = true
                }
                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: OrderSubmitSuccessResponse?
                ) {
                    when (response?.code) {
                        "PRICE_UPDATE" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle("订单中有商品价格更新，请重新提交。")
                                .setTitleBold(false)
                                .setEnterText("刷新商品价格")
                                .setCancelText("")
                                .setListener(ReloadOrderListener(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_ON_SALE" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle("订单中有失效商品，请重新选择商品再试")
                                .setTitleBold(false)
                                .setEnterText("返回修改")
                                .setCancelText("")
                                .setListener(CartRefreshListener(this@SubmitOrderActivity))
                                .build()
                        }
                        "ORDER_QUEREN_ERROR" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle("获取订单信息失败，请稍后再试 ")
                                .setTitleBold(false)
                                .setEnterText("确定")
                                .setCancelText("")
                                .setListener(CartRefreshExitListener(this@SubmitOrderActivity))
                                .build()
                        }
                        "USER_ORDER_ADDRESS_TIMEOUT" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setEnterText("立即完善")
                                .setCancelText("")
                                .setListener(EditAddressListener(this@SubmitOrderActivity))
                                .build()
                        }
                        "COUPON_ERROR" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle("您选择的优惠券已失效，请重新选择。")
                                .setTitleBold(false)
                                .setEnterText("确定")
                                .setCancelText("")
                                .setListener(CouponSelectListener(this@SubmitOrderActivity))
                                .build()
                        }
                        else -> {
                            ToastUtils.showShort(response?.message)
                        }
                    }
                }
            })
    }

    /**
     * Submits a buy-now order. Unlike the cart path, it sends activeId and limitType and builds a
     * skuList of skuNo, count and salePrice from each row. The submit button calls it with (false,
     * 0).
     */
    internal fun buyNowCommitOrder(isChangeGoodsNum: Boolean = false, goodsNum: Int) {
        BuyNowOrderSubmitRequest().requestAsync(
            BuyNowOrderSubmitRequest.Param().apply {
                pageText = mPageText
                logisticDays = mLogisticDays
                activeId = activityId
                limitType = if (!activityId.isNullOrEmpty()) "Y" else "N"
                accountAddressId = address?.addressId
                invoinceType = mReceiptType.toString()
                address?.let {
                    accountAddress = AccountAddressBean(
                        it.addressId?.toString(),
                        it.provinceCode?.toString(),
                        it.cityCode?.toString(),
                        it.districtCode?.toString(),
                        it.province,
                        it.city,
                        it.district,
                        it.phoneNumber,
                        it.accountName,
                        it.addressInfo,
                        it.regionName
                    )
                }
                if (mReceiptType != 1) {
                    mReceiptAddress?.let {
                        accountInvoinceAddress = AccountAddressBean(
                            it.addressId?.toString(),
                            it.provinceCode?.toString(),
                            it.cityCode?.toString(),
                            it.districtCode?.toString(),
                            it.province,
                            it.city,
                            it.district,
                            it.phoneNumber,
                            it.accountName,
                            it.addressInfo,
                            it.regionName
                        )
                    }
                }
                remarks = submit_order_remark?.text.toString()
                orderPageSrc = mOrderPageSrc
                orderSrc = 3

                if (!isFirstOrder) {
                    // A coupon code other than "-1" is sent only when the order is not a first
                    // order.
                    if (!selectCouponCode.isNullOrEmpty() && selectCouponCode != "-1") {
                        isCoupons = 1
                        couponCode = selectCouponCode
                    }
                }
                skuList = ArrayList()
                skuList?.let { actualSkuList ->
                    mAdapter.data?.forEach {
                        actualSkuList.add(
                            BuyNowOrderSubmitRequest.SkuBean().apply {
                                skuNo = it?.skuNo
                                // When isChangeGoodsNum is true, every SKU gets goodsNum instead
                                // of its row count. For example, rows with counts 3 and 5 and
                                // goodsNum 2 both go out as 2.
                                if (isChangeGoodsNum){
                                    goodsCount = goodsNum
                                } else{
                                    goodsCount = it?.goodsCount
                                }
                                price = it?.salePrice
                            }
                        )
                    }
                }
            },
            object : CallBackWithWD<OrderSubmitSuccessResponse>(WaitingDialog(this@SubmitOrderActivity)) {
                override fun onSuccess(
                    response: OrderSubmitSuccessResponse?,
                    userCore: UserCore?
                ) {
                    super.onSuccess(response, userCore)
                    statSubmitOrderConfirm()
                    startActivity(
                        Intent(
                            this@SubmitOrderActivity,
                            SubmitSuccessActivity::class.java
                        ).apply {
                            // The success page receives the activity id and the order number from
                            // the response.
                            putExtra("activity_id", activityId)
                            putExtra("order_no", response?.data?.orderNo)
                        })
                    finish()
                }
                override fun onLoadEnd(b: Boolean?) {
                    submit_order_submit?.isClickable = true
                }
                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: OrderSubmitSuccessResponse?
                ) {
                    // Each known code opens a dialog titled with the server message and wired to
                    // its own listener. Limit-reached and low-stock codes offer both cancel and
                    // continue, and they pass the response to their listeners. Unknown codes show
                    // the message as a toast.
                    when (response?.code) {
                        "ACTIVITY_PURCHASE_REACHED_LIMIT" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener1(this@SubmitOrderActivity))
                                .build()
                        }
                        "ACTIVITY_GOODS_SOLD_OUT" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener2(this@SubmitOrderActivity))
                                .build()
                        }
                        "ACTIVITY_PURCHASE_LIMIT" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setCancelText("取消")
                                .setEnterText("继续购买")
                                .setListener(BuyNowCommitOrderDialogListener5(this@SubmitOrderActivity,response))
                                .build()
                        }
                        "ACTIVITY_STOCK_NOT_ENOUGH" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setCancelText("取消")
                                .setEnterText("继续购买")
                                .setListener(BuyNowCommitOrderDialogListener4(this@SubmitOrderActivity,response))
                                .build()
                        }
                        "GOODS_BN_SUBMIT_ERROR_EXPIRED" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("返回修改")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener3(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_BN_ERROR_NO_AUTH" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener6(this@SubmitOrderActivity))
                                .build()
                        }
                        "ACTIVITY_OVER" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener7(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_BN_SUBMIT_COUPON_LIMIT_ERROR" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener8(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_BN_SUBMIT_ADDRESS_ERROR" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener12(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_BN_SUBMIT_COUPON_ERROR" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener9(this@SubmitOrderActivity))
                                .build()
                        }
                        "GOODS_BN_SUBMIT_ERROR_LIMIT" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener10(this@SubmitOrderActivity))
                                .build()
                        }
                        "PRICE_UPDATE" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener11(this@SubmitOrderActivity))
                                .build()
                        }
                        "ORDER_QUEREN_ERROR" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setTitleBold(false)
                                .setEnterText("我知道了")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener13(this@SubmitOrderActivity))
                                .build()
                        }
                        "USER_ORDER_ADDRESS_TIMEOUT" -> {
                            XDialog(this@SubmitOrderActivity)
                                .setTitle(response?.message)
                                .setEnterText("立即完善")
                                .setCancelText("")
                                .setListener(BuyNowCommitOrderDialogListener14(this@SubmitOrderActivity))
                                .build()
                        }
                        else -> {
                            ToastUtils.showShort(response?.message)
                        }
                    }
                }
            })
    }

    @Subscribe
    fun onAddrEcho(event: AddressEchoEvent) {
        // Receipt branch: a null address reloads the receipt default. Otherwise the receipt view
        // and field are updated, and a missing delivery address is loaded.
        if (event.isReceipt == true) {
            if (event.address == null) {
                getDefaultAddress(true)
            } else {
                findViewById<SubmitOrderReceiptInfoView>(R.id.receiptInfoV)?.update(event.address)
                mReceiptAddress = event.address
                if (address == null) {
                    getDefaultAddress()
                }
                // After an edit, if the edited address is also the delivery address, the delivery
                // side takes the new copy. If instead both are flagged as default, the delivery
                // copy's flag is cleared locally so only one shows as default.
                if (event.isEditAddress == true) {
                    if (address?.addressId == mReceiptAddress?.addressId) {
                        address = event.address
                        findViewById<SubmitOrderDeliveryInfoView>(R.id.deliveryInfoV)?.update(address)
                    } else if (address?.isDefAddress == 1 && event.address?.isDefAddress == 1) {
                        address?.isDefAddress = 0
                        findViewById<SubmitOrderDeliveryInfoView>(R.id.deliveryInfoV)?.update(address)
                    }
                }
            }
        } else if (event.address == null) {
            // Delivery branch: a null address reloads the delivery default. A non-null one updates
            // the view and the floating bar, and its city triggers the logistic-days lookup.
            getDefaultAddress()
        } else {
            findViewById<SubmitOrderDeliveryInfoView>(R.id.deliveryInfoV)?.update(event.address)
            address = event.address
            showAddress(event.address)
            setCityId(address?.cityCode)
            if (mReceiptAddress == null) getDefaultAddress(true)
            // This mirrors the receipt branch with isDefTicket: the receipt copy is replaced when
            // the ids match, or loses its default flag when both are flagged.
            if (event.isEditAddress == true) {
                if (mReceiptAddress?.addressId == address?.addressId) {
                    mReceiptAddress = address
                    findViewById<SubmitOrderReceiptInfoView>(R.id.receiptInfoV)?.update(
                        mReceiptAddress
                    )
                } else if (mReceiptAddress?.isDefTicket == 1 && event.address?.isDefTicket == 1) {
                    mReceiptAddress?.isDefTicket = 0
                    findViewById<SubmitOrderReceiptInfoView>(R.id.receiptInfoV)?.update(
                        mReceiptAddress
                    )
                }
            }
        }
    }

    @Subscribe
    fun onUpdateDeliveryOrReceiptAddress(event: AddressIsDeletedEvent) {
        // Each branch handles one of the two stored addresses. A null id list clears that address
        // and reloads its default. Otherwise the default is reloaded only when the stored
        // address's id is not in addressIdList. If no address is stored, nothing happens.
        if (event.isReceipt == true) {
            if (event.addressIdList == null){
                address = null
                getDefaultAddress()
                return
            }
            if (address != null) {
                val addr = event.addressIdList?.firstOrNull { it == address?.addressId }
                if (addr == null) {
                    getDefaultAddress()
                }
            }
        } else {
            if (event.addressIdList == null){
                mReceiptAddress = null
                getDefaultAddress(true)
                return
            }
            if (mReceiptAddress != null) {
                val addr = event.addressIdList?.firstOrNull { it == mReceiptAddress?.addressId }
                if (addr == null) {
                    getDefaultAddress(true)
                }
            }
        }
    }

    @Subscribe
    fun onReceiptEcho(event: ReceiptTypeEvent) {
        findViewById<SubmitOrderReceiptInfoView>(R.id.receiptInfoV)?.updateReceipt(event.receipt)
        // A null receipt or type stores 0. Since 0 is not 1, the receipt address is then sent with
        // the order.
        mReceiptType = event.receipt?.type ?: 0
    }

    @Subscribe
    fun onCouponSelect(event: CouponSelectEvent) {
        // Stores the chosen code and restarts the load container, so that the next page request
        // carries it. The code is read as CartRequest's coupon argument or as the goods query's
        // couponCode.
        selectCouponCode = event.couponCode
        submit_order_lc?.run {
            showLoading()
            load()
        }
    }

    override fun clickEvent(view: View) {
        when (view.id) {
            // Passes the current code, the mode and the SKU and count pairs to the dialog. This
            // listener is attached only when the order is not a first order.
            R.id.layout_submit_coupon -> {
                CouponSubmitDialog(selectCouponCode, mOrderPageSrc, mCouponParams).show(
                    supportFragmentManager,
                    "CouponSubmit"
                )
            }
        }
    }

    private fun requestOrderConfirmData() {
        // Cart-mode load. The selected coupon code goes with the request, and OrderConfirmCallback
        // handles the result through the load container.
        CartRequest().requestAsync(
            CartRequest.Param(1, selectCouponCode),
            OrderConfirmCallback(this@SubmitOrderActivity, submit_order_lc)
        )
    }

    /**
     * Shared end of every load path. When limitInfo.activityType is "3", it replaces the
     * container's error view with a dedicated layout. There, back finishes and the other button
     * opens HomeActivity on page 0. It then shows that view and returns without touching the rows
     * or lists.
     */
    fun updateData(response: CartResponse?) {
        response?.data?.apply {
            if (this.limitInfo?.activityType == "3") {
                submit_order_lc?.apply {
                    val overView: View =
                        layoutInflater.inflate(R.layout.goods_detail_over_error, this, false)
                    setErrorView(overView)
                    errorView.findViewById<TextView>(R.id.title_bar_left)?.setOnClickListener {
                        finish()
                    }
                    errorView.findViewById<TextView>(R.id.gameOver)?.setOnClickListener {
                        ActivityUtils.startActivity(Intent(this@SubmitOrderActivity, HomeActivity::class.java).apply {
                            putExtra("home_current_page", 0)
                        })
                    }
                    showError()
                }
                return
            }
            mAdapter.replaceData(goodsList.orEmpty())
            // All four derived lists are replaced, not appended to, so items from an earlier load
            // cannot leak into the next submit.
            skuPriceList = ArrayList()
            goodsIdList = ArrayList()
            mCouponParams = ArrayList()
            mSkuIdList = ArrayList()
            goodsList?.forEach {
                skuPriceList?.add(OrderSubmitRequest.SubmitPriceBean().apply {
                    skuNo = it?.skuNo
                    price = it?.salePrice
                })
                goodsIdList?.add(it?.carMxId)
                mSkuIdList.add(it?.skuNo)
                mCouponParams?.add(
                    QueryGoodsDetailRequest.GoodsBnSkuDataList().apply {
                        skuNo = it?.skuNo
                        goodsCount  = it?.goodsCount
                    }
                )
            }
            // Retries the lookup now that the SKUs are known. It still waits for a city.
            getLogisticDays()
            isFirstOrder = isFirst == 1
            // The server's couponCode replaces the local choice, so the display and the next
            // submit use whatever the server applied.
            selectCouponCode = couponCode

            // Activity purchases hide both the coupon selector and the coupon price line.
            if (!activityId.isNullOrEmpty()) {
                layout_submit_coupon.isGone = true
                layout_goods_coupon_price.isGone = true
            }
            setFirstOrderStyle(isFirstOrder, couponPrice)
            this@SubmitOrderActivity.hasAuthSeeMPrice = this.hasAuthSeeMPrice == 1
            submit_order_count?.text =
                SpannableStringBuilder("共 ")
                    .append(
                        checkedCategoryCount.toString(),
                        ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(" 种，")
                    .append(
                        checkedTotalCount.toString(),
                        ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    .append(" 件商品")

            var orderPrice = StringUtil.getFormatPriceWithRMB(totalCouponedAmount)

            // For a first order with a zero total, the placeholder text is shown in place of the
            // price.
            if (!StringUtil.priceNotZero(orderPrice) &&  isFirstOrder == true){
                orderPrice = "待核价"
            }

            submit_order_price_total?.text =
                SpannableStringBuilder("订单总价：")
                    .append(
                        orderPrice,
                        ForegroundColorSpan(ColorUtils.getColor(R.color.c_e64545)),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            setPrices(totalPrice, "", couponPrice)
        }
    }

    /**
     * Unregisters before super so that no event reaches a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Asks for confirmation before leaving. On confirm it goes back and posts CartRefreshEvent so
     * that the cart screen reloads.
     */
    override fun clickLeft() {
        XDialog(this@SubmitOrderActivity)
            .setTitle("确定放弃该订单？")
            .setListener(object : DialogListener {
                override fun doEnter(d: Dialog?) {
                    onBackPressed()
                    EventBus.getDefault().post(CartRefreshEvent())
                }
            })
            .build()
    }

    /**
     * Serializes skuNo, name and count of every row to JSON for tracking. The counts are the row
     * counts, even when buyNowCommitOrder sent goodsNum instead.
     */
    private fun statSubmitOrderConfirm(){
        val orderDetailTrackList = mutableListOf<SubmitTrackData>()
        mAdapter.data.forEach{
            val orderDetailTrackData = SubmitTrackData()
            orderDetailTrackData.skuNo = it.skuNo
            orderDetailTrackData.skuName = it.skuName
            orderDetailTrackData.skuNum = it.goodsCount
            orderDetailTrackList.add(orderDetailTrackData)
        }
        StatMap.stat(GsonUtils.toJson(orderDetailTrackList), spm = StatSpm.orderSubmitConfirm)
    }

    override fun statPageStayTime(time: Long?) {
        StatMap.statPage("10041009", pageStay = time)
    }
}
