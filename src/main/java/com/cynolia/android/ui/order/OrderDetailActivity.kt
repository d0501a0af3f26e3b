/*
 * Shows one order's details and its actions. The order number, optional message ids and an
 * optional parcelled OrderDetailData come from the launching intent. The page binds that data
 * directly, or fetches it with requestOrderDetail. getOrderDetailSuccess is the only bind path: it
 * stores mData, newOrderState, logisticCount and isShowAuditPrice, which setStateShow,
 * setPartPayInfo and the goods adapter then read. Order buttons call back into mOrderItemClicker,
 * which opens native or FlutterBoost pages by SP switches, or starts the cancel, delete and
 * buy-again request chains. goBack reports newOrderState to the caller, and EventBus delivers
 * dialog-dismiss and list-refresh events while the activity lives.
 */
package com.cynolia.android.ui.order

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.widget.button.BorderTextButton
import com.solledex.widget.button.TextButton
import com.solledex.widget.dialog.ViewDialog
import com.solledex.widget.dialog.XDialog
import com.solledex.widget.toast.XToast
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.base.FlutterToNativeRoute
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.eventbus.CancelReasonDismissEvent
import com.cynolia.android.eventbus.OrderListRefreshEvent
import com.cynolia.android.net.request.MessageReadTypeRequest
import com.cynolia.android.net.request.OrderBuyAgainConfirmRequest
import com.cynolia.android.net.request.OrderBuyAgainRequest
import com.cynolia.android.net.request.OrderCancelReasonRequest
import com.cynolia.android.net.request.OrderDeleteRequest
import com.cynolia.android.net.request.OrderDetailRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.DetailGoodsBean
import com.cynolia.android.net.response.OrderBugAgainResponse
import com.cynolia.android.net.response.OrderBuyAgainData
import com.cynolia.android.net.response.OrderCancelReasonResponse
import com.cynolia.android.net.response.OrderDetailData
import com.cynolia.android.net.response.OrderDetailResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.OrderCancelTrackData
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.OrderCancelReasonDialog
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.order.contract.SignContractActivity
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.order.CustomOrderFunctionView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All page state lives in the fields declared further down. Each successful bind overwrites them,
 * so a later refresh through refreshOrderListEvent re-renders the whole screen from the new data
 * rather than merging it with the old.
 */
class OrderDetailActivity : BaseActivity() {
    override fun loadView() {
        setContentView(R.layout.activity_order_detail)
        // Registered here and released in onDestroy. Without it neither subscriber method runs. In
        // particular, the cancel button would stay blocked after a successful reason request,
        // because only the dismiss event restores hasNetResponse.
        EventBus.getDefault().register(this)
    }

    override fun initId() {
        initTitleBar(
            "订单详情", getString(R.string.icon_app_left), getString(R.string.icon_app_more)
        )
    }

    override fun initListener() {
        // Only the copy button is routed through clickEvent. The safe call skips the listener when
        // the layout has no such button.
        findViewById<BorderTextButton>(R.id.btn_order_number_copy)?.setOnClickListener(this)
    }

    override fun clickRight() {
        // The menu dialog is built with directMsgCount as it stands at the moment the right icon
        // is tapped. onResume calls getNoReadCount on every return to the page.
        val popupDialog = SatelliteMenuDialog(directMsgCount)
        popupDialog.show(supportFragmentManager, "OrderDetailActivity")
    }

    /**
     * Read from the intent extra "goods_id". It is used for the detail and delete requests, the
     * clipboard copy, logistic navigation from the status cards, and stat beans. It is never
     * replaced by the orderNo inside the fetched data.
     */
    var orderNo: String? = null
    /**
     * Last bound detail, or null before the first bind. setStateShow and setPartPayInfo read
     * amounts and texts from this field rather than from their parameters, so it must be assigned
     * before they run.
     */
    private var mData: OrderDetailData? = null
    /**
     * Null until a bind or a failure sets it. It then holds the server status, or -1 once the
     * order is found deleted or a delete request ends. goBack returns it to the caller only when
     * it is non-null.
     */
    var newOrderState: Int? = null
    /**
     * Together with messageType, -1 is the getIntExtra default. It means the page was not opened
     * from a message, and readMessage is then skipped.
     */
    private var messageId = -1
    private var messageType = -1
    /**
     * Starts at 1 but every bind overwrites it with the logistics list size, or 0 for a null list,
     * before setStateShow runs. A value of exactly 1 selects the single detail card. Any other
     * value, including 0, selects the per-package sliver list.
     */
    private var logisticCount = 1
    /**
     * Copied from aduitPriceMode on each bind, before replaceData. Every goods row bound
     * afterwards therefore shows "待核价" instead of its formatted price. The same flag also hides
     * the price summary block.
     */
    private var isShowAuditPrice = false
    private val mOrderBtnOpList = mutableListOf<Int>()

    /**
     * A parcelled OrderDetailData in the intent is bound without any network call. Only its
     * absence triggers requestOrderDetail, which then depends on the "goods_id" extra. The
     * message-read request runs independently of which path was taken.
     */
    override fun doLogic() {
        if (intent != null) {
            // The order number arrives under the "goods_id" key. This class uses the same key when
            // it opens OrderPayeeInfoActivity and OrderLogisticActivity.
            orderNo = intent.getStringExtra("goods_id")
            messageType = intent.getIntExtra("message_type", -1)
            messageId = intent.getIntExtra("message_id", -1)
            mData = intent.getParcelableExtra("order_detail_info")
        }
        if (mData != null) {
            getOrderDetailSuccess(mData)
        } else {
            requestOrderDetail()
        }
        //是否需要标记消息已读
        if (messageId >= 0 && messageType >= 0) {
            // Both ids must be non-negative. Because the -1 defaults fail that check, a launch
            // without message extras never sends a read request.
            readMessage(messageType, messageId)
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only on the first start. Returning from payment, logistics
        // or other screens therefore asks for the count again.
        getNoReadCount()
    }

    override fun clickLeft() {
        goBack()
    }

    /**
     * The result intent is set only when newOrderState is non-null. For example, an order bound
     * with status 4 returns "order_type" = 4, a deleted order returns -1, and a page whose request
     * neither succeeded nor failed with a known code finishes without setting a result.
     */
    private fun goBack() {
        val state = newOrderState
        if (null != state) {
            val intent = Intent()
            intent.putExtra("order_type", state)
            setResult(RESULT_OK, intent)
        }
        finish()
    }

    /**
     * The back key is consumed here, so the system's default handling does not finish the activity
     * a second time. goBack has already set the result and called finish. All other keys fall
     * through to the base implementation.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun clickEvent(view: View) {
        // The clipboard receives orderNo from the intent, not data.orderNo shown in
        // tv_order_detail_number. Both normally match, but only the intent value is copied.
        if (view.id == R.id.btn_order_number_copy) {
            //获取剪贴板管理器：
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // 创建普通字符型ClipData
            val mClipData = ClipData.newPlainText("text", orderNo)
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData)
            ToastUtils.showShort("已复制")
        }
    }

    /**
     * Handed to CustomOrderFunctionView in setStateShow after each bind. Every handler first asks
     * ClickUtil.isFastDoubleClick and returns at once when it reports true. The id parameter is
     * what the function view supplies, not the orderNo field.
     */
    private val mOrderItemClicker = object : OrderBtnClickListener {
        override fun toPay(pos: Int, id: String?, type: Int?) {
            if (ClickUtil.isFastDoubleClick())
                return
            //立即付款
            val intent = Intent(this@OrderDetailActivity, OrderPayeeInfoActivity::class.java)

            // The payment screen receives the order id under "goods_id". A null type is sent as 0.
            intent.putExtra("goods_id", id)
            intent.putExtra("order_type", type ?: 0)
            startActivity(intent)
        }

        override fun toBuyAgain(pos: Int, id: String?) {
            if (ClickUtil.isFastDoubleClick())
                return
            // 再次购买
            requestOrderBuyAgain(id)
        }

        override fun toSeeLogistic(pos: Int, id: String?) {
            if (ClickUtil.isFastDoubleClick())
                return
            // 查看物流
            if (SP.getBoolean("sp_logistics_switch", false)) {
                // 打开Flutter
                val params = HashMap<String, Any>()
                // The Flutter path requires a non-null id, and the !! throws when it is null. The
                // native branch below passes whatever id it got as the extra.
                params["orderNo"] = id!!
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("orderLogisticsPage")
                    .arguments(params)
                    .build()
                FlutterBoost.instance().open(options)
            } else {
                // The native logistics screen takes the order id under "goods_id". The status
                // cards in setStateShow use the same key with the orderNo field.
                val intent = Intent(this@OrderDetailActivity, OrderLogisticActivity::class.java)
                intent.putExtra("goods_id", id)
                startActivity(intent)
            }
        }

        override fun toSignContract(pos: Int, id: String?) {
            if (ClickUtil.isFastDoubleClick())
                return
            // 签署合同
            if (SP.getBoolean("sp_sign_contract_switch", false)) {
                // 打开Flutter
                val params = HashMap<String, Any>()
                params["orderNo"] = id!!
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("orderContractSignPage")
                    .arguments(params)
                    .build()
                FlutterBoost.instance().open(options)
            } else {
                // The native contract screen gets the id under "order_no", unlike the logistics
                // and payment screens, which use "goods_id".
                ActivityUtils.startActivity(
                    Intent(
                        this@OrderDetailActivity,
                        SignContractActivity::class.java
                    )
                        .putExtra("order_no", id)
                )
            }
        }

        override fun toSeeTicket(pos: Int, id: String?) {
            if (ClickUtil.isFastDoubleClick())
                return
            // 查看发票
            if (SP.getBoolean("sp_sign_invoice_switch", false)) {
                // 打开Flutter
                val params = HashMap<String, Any>()
                params["orderNo"] = id!!
                val options = FlutterBoostRouteOptions.Builder()
                    .pageName("orderInvoicePage")
                    .arguments(params)
                    .build()
                FlutterBoost.instance().open(options)
            } else {

                // The invoice list also takes the id under "order_no". The switch key
                // "sp_sign_invoice_switch" is separate from the contract switch, so the two can
                // differ.
                ActivityUtils.startActivity(
                    Intent(
                        this@OrderDetailActivity,
                        OrderTicketListActivity::class.java
                    )
                        .putExtra("order_no", id)
                )
            }

        }

        override fun toCancelOrder(pos: Int, id: String?) {
            if (ClickUtil.isFastDoubleClick())
                return
            // 取消订单-请求取消原因
            // hasNetResponse lets only one cancel-reason request and dialog run at a time. It is
            // cleared here, set back on a request exception, and set back 800 ms after the
            // dialog's dismiss event. A successful response that shows the dialog leaves it false
            // until that event arrives.
            if (hasNetResponse) {
                // The loading shown here is hidden in both getCancelReason callbacks.
                showLoading()
                hasNetResponse = false
                getCancelReason()
            }
        }

        override fun toDeleteOrder(pos: Int, id: String?) {
            if (ClickUtil.isFastDoubleClick())
                return
            // 删除订单
            XDialog(this@OrderDetailActivity)
                .setTitle("确定删除订单?")
                .setEnterTextColor(ColorUtils.getColor(R.color.color_e64545))
                .setEnterText("删除")
                .setListener(DeleteOrderDialogListener(this@OrderDetailActivity))
                .build()
        }

        override fun toShowMore(pos: Int, view: View?, id: String?, btnList: MutableList<Int>) {
        }
    }

    /**
     * One adapter instance lives for the whole activity and is reattached on every bind. Rows read
     * isShowAuditPrice at bind time, so that flag must be set before replaceData.
     */
    private val detailGoodsAdapter =
        object : BaseQuickAdapter<DetailGoodsBean, BaseViewHolder>(R.layout.item_order_detail_goods) {
            override fun convert(helper: BaseViewHolder, item: DetailGoodsBean?) {
                if (null != item) {
                    Glide.with(helper.itemView.context).load(item.goodsUri)
                        .into(helper.itemView.findViewById(R.id.detail_goods_img))
                    helper.itemView.findViewById<TextView>(R.id.detail_goods_name)?.text =
                        item.goodsName
                    helper.itemView.findViewById<TextView>(R.id.title_model)?.let {
                        // A null or empty model becomes SPACE_CHINESE before the insert, because
                        // insert(1, …) throws on an empty builder. For "型号" the label becomes "型",
                        // SPACE_CHINESE, "号", then "：". A one-character model gets the space
                        // appended after it.
                        it.text = (item.goodsModel ?: "").ifEmpty {
                            StringUtil.SPACE_CHINESE
                        }.let { name ->
                            StringBuilder(name)
                                .insert(1, StringUtil.SPACE_CHINESE)
                                .apply { append("：") }
                        }
                    }
                    helper.itemView.findViewById<TextView>(R.id.tv_model)?.text =
                        item.specs
                    helper.itemView.findViewById<TextView>(R.id.order_number)?.text =
                        item.goodsSku
                    // A null goodsNum is shown as "x1".
                    helper.itemView.findViewById<TextView>(R.id.sale_count)?.text =
                        "x${item.goodsNum ?: 1}"
                    // Both branches set the remark block's visibility, because a recycled row may
                    // still carry the previous item's state.
                    if (!item.storeRemark.isNullOrEmpty()) {
                        helper.itemView.findViewById<TextView>(R.id.tv_boss_mark)?.text =
                            item.storeRemark

                        helper.itemView.findViewById<LinearLayout>(R.id.layout_boss_mark)
                            ?.visibility = VISIBLE
                    } else {
                        helper.itemView.findViewById<LinearLayout>(R.id.layout_boss_mark)
                            ?.visibility = GONE
                    }
                    val goodsPrice = StringUtil.getFormatPriceWithRMB(item.salesMoney)

                    helper.itemView.findViewById<TextView>(R.id.sale_price)?.setTextColor(
                        ContextCompat.getColor(
                            helper.itemView.context, R.color.c_e64545
                        )
                    )
                    // In audit-price mode every row shows "待核价". Otherwise it shows the formatted
                    // salesMoney. The red text colour set just above applies to both.
                    if (isShowAuditPrice)
                        helper.itemView.findViewById<TextView>(R.id.sale_price)?.text =
                            "待核价"
                    else
                        helper.itemView.findViewById<TextView>(R.id.sale_price)?.text =
                            goodsPrice

                    // Only a non-null list changes this row. A non-empty list shows the text from
                    // getServiceTags_2 and reveals the block, and an empty list hides it. A null
                    // serviceTags leaves serviceTagsLl as it was.
                    item.serviceTags?.run {
                        if (this.size > 0) {
                            helper.itemView.findViewById<TextView>(R.id.serviceTagsTv).text =
                                item.getServiceTags_2()
                            helper.itemView.findViewById<LinearLayout>(R.id.serviceTagsLl).visibility =
                                VISIBLE
                        } else {
                            helper.itemView.findViewById<LinearLayout>(R.id.serviceTagsLl).visibility =
                                GONE
                        }
                    }

                    // The label strip is visible when any of the four flags equals 1, and each
                    // icon then follows its own flag. For example, isSeven = 1 with the others 0
                    // shows the strip with only the return icon. When the strip is hidden, the
                    // icons are left untouched.
                    val goodsContainer =
                        helper.itemView.findViewById<FlexboxLayout>(R.id.item_order_detail_goods_labels)
                    goodsContainer?.let { container ->
                        container.visibility =
                            if (item.isContract == 1 || item.isSeven == 1 || item.isTeachLearn == 1 || item.isLightningChange == 1) VISIBLE
                            else GONE
                        if (container.visibility == VISIBLE) {
                            container.findViewById<ImageView>(R.id.item_order_detail_goods_label_contract)?.visibility =
                                if (item.isContract == 1) VISIBLE else GONE
                            container.findViewById<ImageView>(R.id.item_order_detail_goods_label_return)?.visibility =
                                if (item.isSeven == 1) VISIBLE else GONE
                            container.findViewById<ImageView>(R.id.item_order_detail_goods_label_teach)?.visibility =
                                if (item.isTeachLearn == 1) VISIBLE else GONE
                            container.findViewById<ImageView>(R.id.item_order_detail_goods_label_exchange)?.visibility =
                                if (item.isLightningChange == 1) VISIBLE else GONE
                        }
                    }
                }
            }
        }

    /** 订单详情请求结果处理 */
    @SuppressLint("SetTextI18n")
    private fun getOrderDetailSuccess(data: OrderDetailData?) {

        // A null argument, such as a success response without data, returns at once. The screen
        // and all fields then keep their previous values. The order below matters: the fields are
        // assigned first, because setStateShow, setPartPayInfo and the goods rows read them.
        if (data == null) return

        mData  = data

        newOrderState = data.orderStatus

        // A null list counts as 0. That value drives both the layout choice in setStateShow and
        // the loop bounds there.
        logisticCount = data.logisticsList?.size ?: 0

        // A null aduitPriceMode is treated as false, so prices are shown.
        isShowAuditPrice = data.aduitPriceMode?:false



        // The shadow shows only when outboundFlag is set and the stored
        // "sp_dismiss_outbound_shadow" preference is still true. The preference defaults to true
        // when absent.
        findViewById<View>(R.id.popOutboundShadow).visibility = if (data.outboundFlag && SP.getBoolean("sp_dismiss_outbound_shadow",true)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Tapping dismiss stores false. From then on, every bind on any order computes the shadow
        // as hidden.
        findViewById<TextView>(R.id.dismissTv)?.setOnClickListener { SP.save("sp_dismiss_outbound_shadow",false) }

        // An empty or null pageText hides the arrival line. Otherwise the span is the text, a
        // space and the problem icon. Tapping the line opens a dialog that shows
        // orderLogisticDaysExplain. The !! below cannot fail because isEmpty has already ruled out
        // null.
        if (TextUtils.isEmpty(data.pageText)) {
            findViewById<TextView>(R.id.arriveTimeTv).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.arriveTimeTv).visibility = View.VISIBLE
            SpanUtils.with(findViewById<TextView>(R.id.arriveTimeTv))
                .append(data.pageText!!)
                .append(" ")
                .appendImage(R.mipmap.icon_problem, 2)
                .create()
            findViewById<TextView>(R.id.arriveTimeTv)?.setOnClickListener {
                CommonDialog.Builder(this@OrderDetailActivity)
                    .setMessage(data.orderLogisticDaysExplain)
                    .setTitle(R.string.arriveTimeDescriptionTitle)
                    .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
                    .setPositiveButton(R.string.i_know)
                    .setDialogBg(R.drawable.bg_fff_solid_10_radius)
                    .create()
                    .show()
            }
        }

        // 状态
        setStateShow(data.orderStatus)

        // creditPaidAmount is a string. For example, "120.5" gives true, while "0", null or
        // unparsable text gives false. Despite the name, any non-zero credit-paid amount counts.
        val creditPaidTmp = data.creditPaidAmount?.toFloatOrNull()
        val isAllPayByBill = creditPaidTmp != null && creditPaidTmp != 0.0f
        // Only status 7 shows the part-pay block. setPartPayInfo reads its amounts from mData,
        // which is already assigned at this point.
        setPartPayInfo(data.orderStatus, isAllPayByBill)
        // The company row is shown unless orderStatus or cancelFormStatus equals 0. A null value
        // compares as not equal to 0, so an order with both values null still shows the row.
        if (data.orderStatus != 0 && data.cancelFormStatus != 0) {
            findViewById<LinearLayout>(R.id.layout_company_name)?.visibility = VISIBLE
            findViewById<TextView>(R.id.order_company_name)?.text = data.companyName
        } else {
            findViewById<LinearLayout>(R.id.layout_company_name)?.visibility = GONE
        }
        // 收货人
        var tempReceiveName = data.deliveryUserName
        if (null != tempReceiveName) {
            // Names longer than 8 characters are cut to the first 8 plus "...". For example,
            // "ABCDEFGHIJ" becomes "ABCDEFGH...". A null name leaves the TextView's existing text.
            if (tempReceiveName.length>8) {
                tempReceiveName =
                    "${tempReceiveName.substring(0, 8)}..."
            }
            findViewById<TextView>(R.id.order_goods_receive_name)?.text = tempReceiveName
        }


        // 收货人电话
        findViewById<TextView>(R.id.order_goods_receive_phone)?.text = data.deliveryUserPhone ?: "-"

        // 收货人地址
        findViewById<TextView>(R.id.order_goods_receive_address)?.text =
            data.deliveryUserAddress ?: "-"

        // 发票类型 1-不需要发票，2-普通发票，3-增值税发票
        when (data.invoiceType) {
            // The receiver label and name use INVISIBLE, so they keep their layout space, and the
            // label's padding is zeroed. The phone and address views use GONE. The isSendInvoice
            // block later may still show ticketInfo and ticket_address.
            1 -> { // 不需要发票
                // 发票收件人, 隐藏
                findViewById<TextView>(R.id.ticketReceiver)?.visibility = View.INVISIBLE
                findViewById<TextView>(R.id.ticketReceiver)?.setPadding(0, 0, 0, 0)
                findViewById<TextView>(R.id.order_ticket_receive_name)?.visibility = View.INVISIBLE

                // 发票收件人电话,隐藏
                findViewById<TextView>(R.id.order_ticket_receive_phone)?.visibility = View.GONE
                findViewById<TextView>(R.id.receiverTicketAddress)?.visibility = View.GONE
                // 发票收件地址,隐藏
                findViewById<TextView>(R.id.order_ticket_receive_address)?.visibility = View.GONE

            }

            // Types 2 and 3 change nothing here. Their visibility is decided only by the
            // isSendInvoice check below.
            2, 3 -> {
            }

            else -> { // 未选择，隐藏
                // 发票信息
                findViewById<TextView>(R.id.ticketInfo)?.visibility = View.GONE
                // A null or unknown type hides the info header and the address block. The
                // isSendInvoice check runs afterwards and can make them visible again.
                findViewById<RelativeLayout>(R.id.ticket_address)?.visibility = View.GONE
            }
        }

        // 显示发票类型
        findViewById<TextView>(R.id.ticketTypeTv)?.text = data.invoiceMessage

        // This runs after the invoiceType switch, so it decides the final state of ticketInfo and
        // ticket_address. For example, invoiceType null with isSendInvoice 1 ends with both
        // visible. A null isSendInvoice hides them.
        if (data.isSendInvoice != 1) {
            // 隐藏发票寄送地址
            findViewById<RelativeLayout>(R.id.ticket_address)?.visibility = View.GONE
            // 隐藏发票信息栏
            findViewById<TextView>(R.id.ticketInfo)?.visibility = View.GONE
        } else {
            // 发票收件人姓名
            var tempTicketReceiveName = data.invoiceUserName
            // Same 8-character cut as the delivery name. A null invoice name keeps the existing
            // text.
            if (null != tempTicketReceiveName) {
                if (tempTicketReceiveName.length > 8) {
                    tempTicketReceiveName =
                        "${tempTicketReceiveName.substring(0, 8)}..."
                }
                findViewById<TextView>(R.id.order_ticket_receive_name)?.text = tempTicketReceiveName
            }
            //发票电话
            findViewById<TextView>(R.id.order_ticket_receive_phone)?.text =
                data.invoiceUserPhone ?: "-"
            //   发票地址
            findViewById<TextView>(R.id.order_ticket_receive_address)?.text =
                data.invoiceUserAddress ?: "-"
            //  显示发票寄送地址
            findViewById<RelativeLayout>(R.id.ticket_address)?.visibility = View.VISIBLE
            // 显示发票信息栏
            findViewById<TextView>(R.id.ticketInfo)?.visibility = View.VISIBLE
        }

        // 订单商品
        findViewById<RecyclerView>(R.id.list_order_detail)?.apply {
            // The adapter is set on every bind. Reassigning the same instance has no effect on its
            // data, which only replaceData below changes.
            adapter = detailGoodsAdapter
        }
        // A null goodList keeps the previous rows and the previous click listener. The new
        // listener captures this bind's list, so position indexes match the rows just loaded.
        data.goodList?.let { goodList ->
            detailGoodsAdapter.replaceData(goodList)
            // Tapping a row opens goods detail with that row's goodsSku.
            detailGoodsAdapter.setOnItemClickListener { _, _, position ->
                FlutterToNativeRoute.jumpToGoodsDetail(
                    this@OrderDetailActivity,
                    goodList[position].goodsSku
                )
            }
        }
        // 订单编号
        findViewById<TextView>(R.id.tv_order_detail_number)?.text = data.orderNo
        // 下单时间
        findViewById<TextView>(R.id.tv_order_time)?.text = data.orderTime

        // The remark and attachment blocks are each shown only for non-empty text and hidden
        // otherwise.
        if (!data.orderRemark.isNullOrEmpty()) {
            findViewById<TextView>(R.id.order_detail_mark)?.text = data.orderRemark
            findViewById<LinearLayout>(R.id.layout_mark)?.visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_mark)?.visibility = GONE
        }

        if (!data.additionalClause.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_order_attach)?.text = data.additionalClause
            findViewById<LinearLayout>(R.id.layout_attach)?.visibility = VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_attach)?.visibility = GONE
        }

        // Only an explicit true hides the totals. For null or false, the block shows the goods
        // total, freight with a "+" prefix, coupon with a "-" prefix, and the grand total.
        if (data.aduitPriceMode == true) {
            findViewById<LinearLayout>(R.id.layout_all_price)?.visibility = GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_all_price)?.visibility = VISIBLE
            // 商品总价
            findViewById<TextView>(R.id.tv_order_price)?.text =
                StringUtil.getFormatPriceWithRMB(data.salesMoney)

            // 运费
            findViewById<TextView>(R.id.tv_order_freight)?.text =
                "+" + StringUtil.getFormatPriceWithRMB(data.deliverMoney)

            // 优惠券
            findViewById<TextView>(R.id.tv_order_coupon_price)?.text =
                "-" + StringUtil.getFormatPriceWithRMB(data.couponMoney)

            // 合计
            findViewById<TextView>(R.id.tv_order_total_price)?.text =
                StringUtil.getFormatPriceWithRMB(
                    data.totalMoney
                )
        }
    }

    /**
     * The orderStatus parameter only decides visibility, and all amounts come from mData. It must
     * therefore run after getOrderDetailSuccess assigns mData. Any status other than 7 hides the
     * whole block.
     */
    private fun setPartPayInfo(orderStatus: Int?, isAllPayByBill: Boolean) {
        findViewById<ConstraintLayout>(R.id.order_detail_part_pay_info)?.let { layout ->
            layout.visibility = if (orderStatus == 7) {
                VISIBLE
            } else {
                GONE
            }
            if (layout.visibility == VISIBLE) {
                // With a credit payment, all four amounts are filled and the bill and actual rows
                // keep the visibility the layout gives them. Without one, only owed and paid are
                // filled, and both the bill and actual rows are hidden.
                if (isAllPayByBill) {
                    findViewById<TextView>(R.id.order_detail_pay_info_toPay)?.text =
                        StringUtil.getFormatPriceWithRMB(mData?.oweAmount)
                    findViewById<TextView>(R.id.order_detail_pay_info_paid)?.text =
                        StringUtil.getFormatPriceWithRMB(mData?.paidAmount)
                    findViewById<TextView>(R.id.order_detail_pay_info_bill)?.text =
                        StringUtil.getFormatPriceWithRMB(mData?.creditPaidAmount)
                    findViewById<TextView>(R.id.order_detail_pay_info_actual)?.text =
                        StringUtil.getFormatPriceWithRMB(mData?.realPaidAmount)
                } else {
                    findViewById<TextView>(R.id.order_detail_pay_info_toPay)?.text =
                        StringUtil.getFormatPriceWithRMB(mData?.oweAmount)
                    findViewById<TextView>(R.id.order_detail_pay_info_paid)?.text =
                        StringUtil.getFormatPriceWithRMB(mData?.paidAmount)
                    findViewById<TextView>(R.id.order_detail_pay_info_bill_tip)?.visibility = GONE
                    findViewById<TextView>(R.id.order_detail_pay_info_bill)?.visibility = GONE
                    findViewById<TextView>(R.id.order_detail_pay_info_actual_tip)?.visibility =
                        GONE
                    findViewById<TextView>(R.id.order_detail_pay_info_actual)?.visibility = GONE
                }
            }
        }
    }

    /** 根据订单状态，处理样式显示 */
    private fun setStateShow(orderStatus: Int?) {
        // Each status sets the title, the tip and the icon. Tip texts come from mData, not from
        // the parameter. After any branch, including unknown statuses, the function view below is
        // rebuilt with the current mData and mOrderItemClicker.
        when (orderStatus) {
            0 -> {
                // 待审核
                findViewById<TextView>(R.id.tv_order_state)?.text = "商家审核"
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = VISIBLE
                // "30分钟" is formatted into order_answer_in_time.
                findViewById<TextView>(R.id.tv_order_state_tip)?.text =
                    String.format(getString(R.string.order_answer_in_time), "30分钟")
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_wait_audit)

            }
            1 -> {
                // 待确认
                findViewById<TextView>(R.id.tv_order_state)?.text = "待确认"
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = VISIBLE
                // The tip shows confirmContent. A null value sets empty text.
                findViewById<TextView>(R.id.tv_order_state_tip)?.text = mData?.confirmContent

                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_wait_confirm)

            }
            2 -> {
                // 待付款
                findViewById<TextView>(R.id.tv_order_state)?.text = "待付款"
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = VISIBLE
                // A null cancelDate shows an empty tip rather than leaving older text.
                findViewById<TextView>(R.id.tv_order_state_tip)?.text = mData?.cancelDate ?: ""
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_wait_pay)
            }
            3 -> {
                // 待发货
                findViewById<TextView>(R.id.tv_order_state)?.text = "待发货"
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = VISIBLE
                findViewById<TextView>(R.id.tv_order_state_tip)?.text =
                    getString(R.string.order_deal_send_please_wait)
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_wait_send)
            }
            // For shipped orders, a logisticCount of exactly 1 shows one detail card and hides the
            // tip. Any other count shows a tip line plus one sliver per package. With a count of
            // 0, the list check fails and no card is added.
            4 -> {
                // 已发货
                findViewById<TextView>(R.id.tv_order_state)?.text = "已发货"

                if (logisticCount == 1) {
                    findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = GONE
                    mData?.let { d ->
                        if (d.logisticsList?.size ?: 0 > 0) {
                            // The container is cleared before adding, so a rebind after a refresh
                            // event replaces the card instead of stacking a second one.
                            findViewById<LinearLayout>(R.id.order_state_logistic)?.removeAllViews()

                            //  动态加载物流信息模块
                            val showView = layoutInflater.inflate(
                                R.layout.content_logistic_detail,
                                findViewById<ViewGroup>(android.R.id.content),
                                false
                            )

                            // 物流状态
                            val stateT = showView.findViewById<TextView>(R.id.logistic_state)
                            // 物流横晰位置
                            val contentT = showView.findViewById<TextView>(R.id.logistic_content)
                            // 物流时间
                            val dateT = showView.findViewById<TextView>(R.id.logistic_detail_date)

                            // Only the first logistics entry feeds the card. A null entry gives
                            // empty state text and null content and time.
                            val stateDisplay = getLogisticStateName(d.logisticsList?.get(0)?.state)

                            stateT.text = stateDisplay
                            contentT.text = d.logisticsList?.get(0)?.content
                            dateT.text = d.logisticsList?.get(0)?.time

                            //  点击物流信息，跳转物流详情
                            showView.setOnClickListener {
                                if (ClickUtil.isFastDoubleClick())
                                    return@setOnClickListener
                                // 查看物流
                                if (SP.getBoolean("sp_logistics_switch", false)) {
                                    // 打开Flutter
                                    val params = HashMap<String, Any>()
                                    // The card opens logistics for the intent's orderNo. The
                                    // Flutter path throws if that value is null.
                                    params["orderNo"] = orderNo!!
                                    val options = FlutterBoostRouteOptions.Builder()
                                        .pageName("orderLogisticsPage")
                                        .arguments(params)
                                        .build()
                                    FlutterBoost.instance().open(options)
                                } else {
                                    val intent = Intent(
                                        this@OrderDetailActivity,
                                        OrderLogisticActivity::class.java
                                    )
                                    intent.putExtra("goods_id", orderNo)
                                    startActivity(intent)
                                }
                            }
                            //更新物流模块信息填写至第二栏
                            findViewById<LinearLayout>(R.id.order_state_logistic)?.addView(showView)

                        }
                    }
                } else {
                    // logisticsContent is used when non-empty. Otherwise the tip is
                    // order_logistic_depart_to_count formatted with the count. For example, 3
                    // packages with empty content produce that string with "3".
                    val tempTransTxt = mData?.logisticsContent?.takeIf { it.isNotEmpty() }
                        ?: getString(R.string.order_logistic_depart_to_count, "$logisticCount")
                    findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = VISIBLE
                    findViewById<TextView>(R.id.tv_order_state_tip)?.text = tempTransTxt
                    mData?.let { d ->
                        if (d.logisticsList?.size ?: 0 > 0) {
                            // The container is cleared before the loop for the same reason as in
                            // the single-card branch: rebinds must not duplicate slivers.
                            findViewById<LinearLayout>(R.id.order_state_logistic)?.let {
                                it.removeAllViews()

                                var itx = 0
                                // The loop runs from 0 to logisticCount − 1. logisticCount was set
                                // from this same list's size during this bind, so every index
                                // refers to an existing entry.
                                while (itx < logisticCount) {

                                    //  动态加载物流信息模块
                                    val showView = layoutInflater.inflate(
                                        R.layout.content_logistic_sliver,
                                        findViewById<ViewGroup>(android.R.id.content),
                                        false
                                    )

                                    // 物流详情
                                    val detailT =
                                        showView.findViewById<TextView>(R.id.tv_sliver_pos)

                                    // 物流状态
                                    val logisitcTxt =
                                        showView.findViewById<TextView>(R.id.tv_sliver_state)

                                    //底部分割线
                                    val lineV = showView.findViewById<View>(R.id.sliver_line)

                                    // A null entry in the list yields null text and an empty state
                                    // name, not an exception, because of the ?. calls.
                                    detailT.text = d.logisticsList!![itx]?.logisticsContent
                                    logisitcTxt.text =
                                        getLogisticStateName(d.logisticsList!![itx]?.state)
                                    // Only the last sliver hides its divider. With 3 packages,
                                    // rows 0 and 1 keep the line and row 2 hides it.
                                    if (itx == logisticCount - 1) {
                                        lineV.visibility = GONE
                                    }
                                    //  点击物流信息，跳转物流详情
                                    showView.setOnClickListener {
                                        if (ClickUtil.isFastDoubleClick())
                                            return@setOnClickListener
                                        // 查看物流
                                        if (SP.getBoolean("sp_logistics_switch", false)) {
                                            // 打开Flutter
                                            val params = HashMap<String, Any>()
                                            params["orderNo"] = orderNo!!
                                            val options = FlutterBoostRouteOptions.Builder()
                                                .pageName("orderLogisticsPage")
                                                .arguments(params)
                                                .build()
                                            FlutterBoost.instance().open(options)
                                        } else {
                                            val intent = Intent(
                                                this@OrderDetailActivity,
                                                OrderLogisticActivity::class.java
                                            )
                                            intent.putExtra("goods_id", orderNo)
                                            startActivity(intent)
                                        }
                                    }
                                    //更新物流模块信息填写至第二栏
                                    it.addView(showView)
                                    itx++
                                }
                            }
                        }
                    }
                }

                // The icon is set after the logistic cards for every shipped-order path, whatever
                // the count.
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_wait_receive)
            }
            5 -> {
                // 已完成
                findViewById<TextView>(R.id.tv_order_state)?.text = "已完成"
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = GONE
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_has_done)

                // Completed orders clear the container before the null check. A null list
                // therefore leaves it empty, while status 4 clears it only when entries exist.
                findViewById<LinearLayout>(R.id.order_state_logistic)?.removeAllViews()
                mData?.logisticsList?.let { d ->
                    if (logisticCount == 1) {
                        if (d.size > 0) {
                            val showView = layoutInflater.inflate(
                                R.layout.content_logistic_detail,
                                findViewById<ViewGroup>(android.R.id.content),
                                false
                            )
                            showView.setOnClickListener {
                                if (ClickUtil.isFastDoubleClick())
                                    return@setOnClickListener
                                // 查看物流
                                if (SP.getBoolean("sp_logistics_switch", false)) {
                                    // 打开Flutter
                                    val params = HashMap<String, Any>()
                                    params["orderNo"] = orderNo!!
                                    val options = FlutterBoostRouteOptions.Builder()
                                        .pageName("orderLogisticsPage")
                                        .arguments(params)
                                        .build()
                                    FlutterBoost.instance().open(options)
                                } else {
                                    val intent = Intent(
                                        this@OrderDetailActivity,
                                        OrderLogisticActivity::class.java
                                    )
                                    intent.putExtra("goods_id", orderNo)
                                    startActivity(intent)
                                }
                            }
                            // 物流状态
                            val stateT = showView.findViewById<TextView>(R.id.logistic_state)
                            // 物流横晰位置
                            val contentT = showView.findViewById<TextView>(R.id.logistic_content)
                            // 物流时间
                            val dateT = showView.findViewById<TextView>(R.id.logistic_detail_date)

                            // Same first-entry card as status 4. Here, however, the date line is
                            // hidden when the time is null or empty.
                            val stateDisplay = getLogisticStateName(d[0]?.state)

                            stateT.text = stateDisplay
                            contentT.text = d[0]?.content
                            dateT.visibility = if (!d[0]?.time.isNullOrEmpty()) VISIBLE else GONE
                            dateT.text = d[0]?.time
                            //更新物流模块信息填写至第二栏
                            findViewById<LinearLayout>(R.id.order_state_logistic)?.addView(showView)

                        }

                    } else {
                        // A non-null but empty list gives logisticCount 0, which lands here and
                        // runs the loop zero times, leaving the container empty.
                        var itx = 0
                        while (itx < logisticCount) {

                            //  动态加载物流信息模块
                            val showView = layoutInflater.inflate(
                                R.layout.content_logistic_sliver,
                                findViewById<ViewGroup>(android.R.id.content),
                                false
                            )

                            showView.setOnClickListener {
                                if (ClickUtil.isFastDoubleClick())
                                    return@setOnClickListener
                                // 查看物流
                                if (SP.getBoolean("sp_logistics_switch", false)) {
                                    // 打开Flutter
                                    val params = HashMap<String, Any>()
                                    params["orderNo"] = orderNo!!
                                    val options = FlutterBoostRouteOptions.Builder()
                                        .pageName("orderLogisticsPage")
                                        .arguments(params)
                                        .build()
                                    FlutterBoost.instance().open(options)
                                } else {
                                    val intent = Intent(
                                        this@OrderDetailActivity,
                                        OrderLogisticActivity::class.java
                                    )
                                    intent.putExtra("goods_id", orderNo)
                                    startActivity(intent)
                                }
                            }

                            // 物流详情
                            val detailT =
                                showView.findViewById<TextView>(R.id.tv_sliver_pos)

                            // 物流状态
                            val logisitcTxt =
                                showView.findViewById<TextView>(R.id.tv_sliver_state)

                            //底部分割线
                            val lineV = showView.findViewById<View>(R.id.sliver_line)

                            detailT.text = d[itx]?.logisticsContent
                            logisitcTxt.text =
                                getLogisticStateName(d[itx]?.state)
                            // The ">=" check hides the divider on the final sliver only, because
                            // itx never exceeds logisticCount − 1.
                            if (itx >= logisticCount - 1) {
                                lineV.visibility = GONE
                            }

                            //更新物流模块信息填写至第二栏
                            findViewById<LinearLayout>(R.id.order_state_logistic)?.addView(showView)
                            itx++
                        }
                    }

                }

            }
            6 -> {
                // 已取消
                findViewById<TextView>(R.id.tv_order_state)?.text = "已取消"
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = GONE
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_has_cancel)
            }
            // Status 7 hides the tip. The amount details are handled separately by setPartPayInfo.
            7 -> {   //部分付款
                findViewById<TextView>(R.id.tv_order_state)?.text = "部分付款"
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_pay_part)
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = GONE
            }

            else -> {
                // 其他错误，订单已取消
                findViewById<TextView>(R.id.tv_order_state_tip)?.visibility = GONE
                // An unrecognised or null status hides the tip and shows the cancelled icon, but
                // leaves tv_order_state with its earlier text.
                findViewById<ImageView>(R.id.icon_order_state)?.setImageResource(R.mipmap.icon_has_cancel)
            }
        }
        // Runs after every branch. It hands the function view the current mData and
        // mOrderItemClicker, so button taps reach the handlers above.
        findViewById<CustomOrderFunctionView>(R.id.orderDetailFunctionView).update(mData,mOrderItemClicker,0)
    }

    /** 获取订单详情信息请求 */
    fun requestOrderDetail() {
        // Also called by refreshOrderListEvent, so a refresh re-runs the full bind. The parameter
        // is the intent's orderNo.
        val request = OrderDetailRequest()
        val param = OrderDetailRequest.Param(orderNo)
        request.requestAsync(param,
            object : BaseCallback<OrderDetailResponse>() {
                // A null response or a null data field reaches the bind as null and is ignored
                // there.
                override fun onSuccess(response: OrderDetailResponse?, userCore: UserCore?) {
                    getOrderDetailSuccess(response?.data)
                }
                //根据返回的code处理业务异常
                override fun onBusinessException(
                    exception: Exception,
                    response: OrderDetailResponse?
                ) {
                    // These two codes mean the order can no longer be shown. newOrderState becomes
                    // -1, so goBack reports it, and the scroll view is swapped for an empty page.
                    // Any other code only shows the server message.
                    when (response?.code) {
                        "NO_ORDER_DETAIL", "ORDER_STATUS_ERR" -> {
                            // 该订单已被删除，更新状态为-1
                            newOrderState = -1
                            findViewById<NestedScrollView>(R.id.order_detail_scroll)?.visibility =
                                GONE
                            findViewById<LinearLayout>(R.id.layout_empty)?.visibility = VISIBLE
                            // The empty container is cleared first, so repeated failures show a
                            // single empty page.
                            findViewById<LinearLayout>(R.id.layout_empty)?.removeAllViews()
                            //  动态加载订单为空页面
                            val inflater = LayoutInflater.from(this@OrderDetailActivity)
                            val showView =
                                inflater.inflate(
                                    R.layout.layout_order_empty,
                                    window?.findViewById<ViewGroup>(android.R.id.content),
                                    false
                                )
                            // The view was inflated without attaching, so LinearLayout params are
                            // set before it is added to layout_empty to make it fill the
                            // container.
                            showView.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                            showView.findViewById<TextView>(R.id.lc_error_txt).text = "该订单已被删除"
                            showView.findViewById<TextButton>(R.id.lc_error_btn).apply {
                                visibility = VISIBLE
                                setOnClickListener {
                                    // The button goes through goBack, so the caller receives
                                    // "order_type" = -1.
                                    goBack()
                                }
                            }
                            //更新订单为空页面
                            findViewById<LinearLayout>(R.id.layout_empty)?.addView(showView)
                        }
                        else -> {
                            ToastUtils.showShort(response?.message)
                        }
                    }

                }
            }
        )
    }

    /** 请求订单取消原因 */
    private fun getCancelReason() {
        // The request takes a bare Any() as its parameter object. On success it shows the reason
        // dialog. On a non-business exception it restores hasNetResponse.
        val request = OrderCancelReasonRequest()
        request.requestAsync(Any(),
            object : BaseCallback<OrderCancelReasonResponse>() {
                override fun onSuccess(response: OrderCancelReasonResponse?, userCore: UserCore?) {
                    hideLoading()
                    // If the activity is no longer in a usable state, no dialog is shown and the
                    // flag is restored at once. Otherwise it stays false until the dismiss event.
                    if (!activityStateOk) {
                        hasNetResponse = true
                        return
                    }
                    // Entries whose content is null are dropped. A null data list gives a null
                    // reasonList, which is passed on as is.
                    val reasonList = response?.data?.mapNotNull { it.content }
                    val dialog = OrderCancelReasonDialog(
                        -1,
                        reasonList, CancelReasonClickListener(this@OrderDetailActivity, reasonList)
                    )
                    dialog.show(
                        supportFragmentManager, "OrderCancelReason"
                    )
                }

                // The base handling runs first. The loading indicator is then hidden.
                override fun onException(exception: Exception, content: Any?) {
                    super.onException(exception, content)
                    hideLoading()
                    // The flag is restored on exception, so the user can tap cancel again
                    // after a failed request.
                    hasNetResponse = true
                }
            })
    }

    /** 请求删除订单的网络请求 */
    fun requestOrderDelete() {
        // Uses the intent's orderNo. On success the page shows a toast, marks newOrderState -1,
        // and leaves through goBack 1500 ms later so the toast can be seen.
        val request = OrderDeleteRequest()
        val param = OrderDeleteRequest.Param(orderNo)
        request.requestAsync(param,
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    XToast(this@OrderDetailActivity)
                        .setView(R.layout.toast_hint)
                        .setImageDrawable(R.drawable.svg_success)
                        .setText("删除成功")
                        .show()
                    newOrderState = -1
                    Handler().postDelayed({
                        goBack()
                    }, 1500)
                }

                //根据返回的code处理业务异常
                override fun onBusinessException(exception: Exception, response: BaseResponse?) {
                    // The same two codes show the deleted-order page. Any other business error
                    // shows the message, still marks the order -1, and leaves after 1500 ms.
                    when (response?.code) {
                        "NO_ORDER_DETAIL", "ORDER_STATUS_ERR" -> {
                            // 该订单已被删除，更新状态为-1
                            newOrderState = -1
                            findViewById<NestedScrollView>(R.id.order_detail_scroll)?.visibility =
                                GONE
                            findViewById<LinearLayout>(R.id.layout_empty)?.visibility = VISIBLE
                            findViewById<LinearLayout>(R.id.layout_empty)?.removeAllViews()
                            //  动态加载订单为空页面
                            val inflater = LayoutInflater.from(this@OrderDetailActivity)
                            val showView =
                                inflater.inflate(
                                    R.layout.layout_order_empty,
                                    window?.findViewById<ViewGroup>(android.R.id.content),
                                    false
                                )
                            showView.layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT
                            )
                            showView.findViewById<TextView>(R.id.lc_error_txt).text = "该订单已被删除"
                            showView.findViewById<TextButton>(R.id.lc_error_btn).apply {
                                visibility = VISIBLE
                                setOnClickListener {
                                    goBack()
                                }
                            }
                            //更新订单为空页面
                            findViewById<LinearLayout>(R.id.layout_empty)?.addView(showView)
                        }
                        else -> {
                            ToastUtils.showShort(response?.message)
                            newOrderState = -1
                            Handler().postDelayed({
                                goBack()
                            }, 1500)
                        }
                    }
                }
            })
    }

    /**
     * Buy-again is two requests. This check runs first, and on success requestOrderBuyAgainConfirm
     * follows with the same id. A business error goes to buyAgainFailed with the response data,
     * which the part-invalid case needs.
     */
    private fun requestOrderBuyAgain(id: String?) {
        showLoading()
        val request = OrderBuyAgainRequest()
        request.requestAsync(OrderBuyAgainRequest.Param(id),
            object : BaseCallback<OrderBugAgainResponse>() {
                override fun onSuccess(response: OrderBugAgainResponse?, userCore: UserCore?) {
                    requestOrderBuyAgainConfirm(id)
                }

                override fun onBusinessException(
                    exception: Exception,
                    response: OrderBugAgainResponse?
                ) {
                    buyAgainFailed(response?.code, response?.message, response?.data, id)
                }
            })
    }

    /**
     * Also reached from the part-invalid dialog's add button. On success it hides loading, records
     * the stat, and opens the cart as a Flutter page or CartActivity depending on "cartSwitch".
     */
    private fun requestOrderBuyAgainConfirm(id: String?) {
        val request = OrderBuyAgainConfirmRequest()
        request.requestAsync(OrderBuyAgainConfirmRequest.Param(id),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
                    hideLoading()
                    statOrderBuyAgain()
                    if (SP.getBoolean("cartSwitch", false)) {
                        val params = HashMap<String, Any>()
                        val options = FlutterBoostRouteOptions.Builder()
                            .pageName("cartPage")
                            .arguments(params)
                            .build()
                        FlutterBoost.instance().open(options)
                    } else {
                        ActivityUtils.startActivity(
                            Intent(
                                this@OrderDetailActivity,
                                CartActivity::class.java
                            )
                        )
                    }
                }

                override fun onBusinessException(
                    exception: Exception,
                    response: BaseResponse?
                ) {
                    // Data is passed as null here. A "ORDER_GOODS_PART_INVALID" code from this
                    // step therefore only hides loading, because data?.let is skipped.
                    buyAgainFailed(response?.code, response?.message, null, id)
                }
            })
    }

    /** 再次购买失败 */
    private fun buyAgainFailed(
        code: String?,
        msg: String?,
        data: OrderBuyAgainData?,
        id: String?
    ) {
        // Loading is hidden before any branch, including the case where a confirm request starts
        // again and shows loading anew.
        hideLoading()
        // Unknown codes fall through to a short toast with the server message. The listed codes
        // show a dialog titled with that message.
        when (code) {
            "ADD_GOODS_CAR_TYPE_ERROR" -> {
                XDialog(this@OrderDetailActivity)
                    .setTitle(msg)
                    .setEnterText("确定")
                    .setCancelText("")
                    .build()
            }
            "ORDER_GOODS_ALL_INVALID" -> {
                XDialog(this@OrderDetailActivity)
                    .setTitle(msg)
                    .setEnterText("确定")
                    .setCancelText("")
                    .build()
            }
            "ORDER_GOODS_PART_INVALID" -> {
                // When the response lists invalid SKUs, they are shown in a custom dialog. An
                // empty or null list goes straight to confirm. Null data does nothing more.
                data?.let { buyData ->
                    if ((buyData.invalidSkuList?.size ?: 0) > 0) {
                        //需要展示不可购买列表，自定义dialog
                        this@OrderDetailActivity.let { context ->
                            val dialog = ViewDialog(context)
                            val view =
                                LayoutInflater.from(context)
                                    .inflate(R.layout.dialog_bug_again_invalid, null)
                            view.findViewById<TextView>(R.id.tv_buy_again_invalid_cancel)
                                ?.setOnClickListener {
                                    dialog.hideDialog()
                                }
                            view.findViewById<TextView>(R.id.tv_buy_again_add_valid)
                                ?.setOnClickListener {
                                    // Adding the valid goods shows loading, sends the confirm
                                    // request with the same id, and closes the dialog.
                                    if (ClickUtil.isFastDoubleClick())
                                        return@setOnClickListener
                                    showLoading()
                                    requestOrderBuyAgainConfirm(id)
                                    dialog.hideDialog()
                                }


                            // Transparent dividers of px_20 are placed before the first row,
                            // between rows and after the last row.
                            view.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)
                                ?.addItemDecoration(
                                    HorizontalRecyclerViewDividerItem.Builder(context)
                                        .color(Color.TRANSPARENT)
                                        .sizeResId(R.dimen.px_20)
                                        .showFirstDivider()
                                        .showLastDivider()
                                        .build()
                                )
                            view.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)?.adapter =
                                InvalidGoodsAdapter(buyData.invalidSkuList)
                            // A global layout listener on the list receives the dialog view and
                            // this activity.
                            view.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)
                                ?.getViewTreeObserver()
                                ?.addOnGlobalLayoutListener(
                                    InvalidGoodsLayoutListener(
                                        view,
                                        this@OrderDetailActivity
                                    )
                                )

                            // The custom view is attached and the dialog is built, which displays
                            // it.
                            dialog.setDiyView(view).build()
                        }
                    } else {
                        showLoading()
                        requestOrderBuyAgainConfirm(id)
                    }
                }

            }
            "HAS_NO_AUTH" -> XDialog(this@OrderDetailActivity)
                .setTitle(msg)
                .setEnterText("确定")
                .setCancelText("")
                .build()
            else -> ToastUtils.showShort(msg)
        }
    }

    /**
     * 消息订阅已读，根据订阅Id,或者自定义来标记已读
     * @param msgTypeInt Int
     * @param msgIdInt Int
     */
    private fun readMessage(msgTypeInt: Int, msgIdInt: Int) {
        // Sent only from doLogic when both ids are non-negative. Its result is handled entirely by
        // ReadMessageCallback, and this page does not wait for it.
        val request = MessageReadTypeRequest()
        val param = MessageReadTypeRequest.Param()
        param.messageType = msgTypeInt
        param.messageId = msgIdInt
        request.requestAsync(param,
            ReadMessageCallback()
        )
    }

    // 运输状态转字符串
    private fun getLogisticStateName(orderState: String?): String {
        // Maps the logistics state strings "0" to "7", "101" and "102" to display names. Null or
        // any other value gives an empty string, so the state TextView is blank.
        return when (orderState) {
            "0" -> "运输中"
            "1" -> "已揽收"
            "2" -> "疑难"
            "3" -> "已签收"
            "4" -> "退签"
            "5" -> "派送中"
            "6" -> "退回"
            "7" -> "转投"
            "101" -> "待发货"
            "102" -> "已出库"
            else -> ""
        }
    }

    /**
     * Starts true, so the first cancel tap may request reasons.
     */
    private var hasNetResponse: Boolean = true

    //对话框消失，0.8秒后重新可以点击
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelReasonDismissEvent(event: CancelReasonDismissEvent) {
        // Setting false first also blocks taps that arrive during the 800 ms after the dialog
        // closes. Since this subscriber runs on the main thread, the Handler posts to the main
        // looper.
        hasNetResponse = false
        Handler().postDelayed(Runnable {
            hasNetResponse = true
        }, 800)
    }

    //订单列表刷新时，重新请求订单详情
    @Subscribe
    fun refreshOrderListEvent(event: OrderListRefreshEvent) {
        // Declared without a threadMode, so EventBus delivers it on the posting thread, and the
        // request starts from there. The whole page is then rebound from the new response.
        requestOrderDetail()
    }

    /**
     * Sends an OrderCancelTrackData bean holding the intent's orderNo, tagged with the
     * detail-cancel spm.
     */
    fun statOrderDelete() {
        val bean = OrderCancelTrackData()
        bean.orderNo = orderNo
        StatMap.stat(
            GsonUtils.toJson(bean),
            spm = StatSpm.orderDetailCancel
        )
    }

    /**
     * Called only after the buy-again confirm succeeds. It uses the same bean type as
     * statOrderDelete, with a different spm.
     */
    private fun statOrderBuyAgain() {
        val bean = OrderCancelTrackData()
        bean.orderNo = orderNo
        StatMap.stat(
            GsonUtils.toJson(bean),
            spm = StatSpm.orderDetailBuyAgain
        )
    }

    override fun statPageStayTime(stayTime: Long?) {
        // Stay time is reported under a fixed page id, and a null stayTime is passed through.
        StatMap.statPage("10041011", pageStay = stayTime)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in loadView, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

}
