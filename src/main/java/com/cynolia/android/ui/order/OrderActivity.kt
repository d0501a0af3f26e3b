/*
 * Shows the signed-in user's orders as a paged, swipe-refreshable list, filtered by a row of
 * status tabs or, when opened with order_from_type 1, showing the point-return view. Tab
 * selection, pull-to-refresh, load-more and the EventBus refresh event all call
 * OrderPresenter.requestOrderList, and the presenter reports back through the OrderContact.View
 * callbacks below. Each row's action buttons go through mOrderItemClicker. Every action first
 * records the row in operateOrderPosition, and onOrderStateChange later uses that index to patch
 * or drop the row. hasNetResponse and willTurnOrderDetail are shared flags that block repeat
 * cancel requests and repeat detail requests while one is in flight.
 */
package com.cynolia.android.ui.order

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.solledex.view.ImageRectView
import com.solledex.widget.dialog.DialogListener
import com.solledex.widget.dialog.ViewDialog
import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.tabs.TabLayout
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.base.BaseActivity
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.eventbus.CancelReasonDismissEvent
import com.cynolia.android.eventbus.OrderListRefreshEvent
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.OrderBuyAgainData
import com.cynolia.android.net.response.OrderBuyAgainItem
import com.cynolia.android.net.response.OrderCancelReasonData
import com.cynolia.android.net.response.OrderDetailData
import com.cynolia.android.net.response.OrderGoodsBean
import com.cynolia.android.net.response.OrderListData
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.ui.adapter.AdapterClickListener
import com.cynolia.android.ui.cart.CartActivity
import com.cynolia.android.ui.dialog.OrderCancelReasonDialog
import com.cynolia.android.ui.dialog.menu.SatelliteMenuDialog
import com.cynolia.android.ui.order.contract.SignContractActivity
import com.cynolia.android.util.NotificationsUtil
import com.cynolia.android.util.SharedPreferenceManager
import com.cynolia.android.util.Util
import com.cynolia.android.view.LoadContainer
import com.cynolia.android.view.OrderMoreBtnPopup
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import com.cynolia.android.view.order.CustomOrderFunctionView
import com.cynolia.library.view.BaseLoadContainer

import java.util.Calendar
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单列表页面
 */
class OrderActivity : BaseActivity(), OrderContact.View {

    /**
     * Created only in doLogic, so the null-safe calls made before then, including the tab
     * selection callback that fires during doLogic, send no request.
     */
    private var orderPresenter: OrderPresenter? = null

    /**
     * Set false when a cancel-reason request starts. It is set true again by
     * getCancelReasonFailed, onCancelDone or 800 ms after a CancelReasonDismissEvent, so
     * toCancelOrder ignores taps in between.
     */
    private var hasNetResponse = true //全局判断网络请求是否返回

    /**
     * Tab labels in display order; getOrderType and getOrderIndex map positions in this list to
     * order types, so reordering it means changing both mappings.
     */
    private val list = arrayListOf("全部", "商家审核", "待付款", "待收货", "已完成", "已取消")
    private var tabIndex = 0 //tab当前选中的索引
    private var tabType = 0 //tab当前选中的类型
    /**
     * Zero means not yet measured; the scroll listener fills it lazily on the first scroll, once
     * the tabs have real widths.
     */
    private var tabMaxOffset = 0 //tab可滚动的最大距离
    /**
     * Sent with every requestOrderList call, along with pointId, so the presenter can tell a
     * point-return listing from a normal one.
     */
    private var fromType = 0 //从哪里跳转过来 ： 0-默认进入，1-积分返积分跳转
    private var pointId: String? = null //返积分订单id

    /**
     * Row index of the order the user last acted on; -1 until a button is used. onOrderStateChange
     * and the cancel-reason dialog read it, so it must be set before the request or screen that
     * later reports back.
     */
    private var operateOrderPosition = -1 //操作订单的下标
    /**
     * True from the moment a detail request starts until 600 ms after its result, which stops a
     * second tap from opening two detail pages.
     */
    private var willTurnOrderDetail =
        false  //是否即将前往订单详情页面


    override fun loadView() {
        setContentView(R.layout.activity_order)
        EventBus.getDefault().register(this)
    }

    override fun initId() {
        val leftId = getString(R.string.icon_app_left)
        val rightId = getString(R.string.icon_app_more)
        initTitleBar(
            "我的订单",
            leftId,
            rightId
        )
        // Hides the base title bar's divider line.
        findViewById<View>(R.id.base_title_bar_line)?.visibility = View.GONE
    }

    /**
     * Intent extras are read before the tabs are built so tabIndex already points at the requested
     * tab when doLogic selects it. For example, order_type 4 gives tabIndex 3.
     */
    override fun initListener() {
        intent?.let {
            tabType = it.getIntExtra("order_type", 0)
            tabIndex = getOrderIndex(tabType)
            fromType = it.getIntExtra("order_from_type", 0)
            pointId = it.getStringExtra("order_point_id")
        }
        // In the point-return mode the status tabs are hidden, the point panel is shown and the
        // title bar is built a second time with the other title.
        if (fromType == 1) {
            tabPanel.visibility = View.GONE
            pointPanel.visibility = View.VISIBLE
            val leftId = getString(R.string.icon_app_left)
            val rightId = getString(R.string.icon_app_more)
            initTitleBar(
                "累计返积分",
                leftId,
                rightId
            )
        } else {
            tabPanel.visibility = View.VISIBLE
            pointPanel.visibility = View.GONE
        }
        // Tabs are added in list order, so a tab's position equals its index in list, which is
        // what getOrderType expects.
        tab_order?.run {
            list.forEach {
                addTab(newTab().setText(it))
            }
            if (tabCount > 0) {
                // Shows the left arrow only once the strip has scrolled past TAB_BUFFER_WIDTH
                // pixels, and the right arrow only while more than that buffer is still left
                // before the end.
                setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                    if (tabMaxOffset == 0) {
                        tabMaxOffset = getTabScrollMaxOffset()
                    }
                    layout_arrow_left?.visibility =
                        if (scrollX <= TAB_BUFFER_WIDTH) View.GONE else View.VISIBLE
                    layout_arrow_left?.isClickable = true
                    // Example: with tabMaxOffset 420, the right arrow is visible while scrollX is
                    // below 390 and hidden from 390 on.
                    layout_arrow_right?.visibility =
                        if (scrollX < tabMaxOffset - TAB_BUFFER_WIDTH) View.VISIBLE else View.GONE
                    layout_arrow_right?.isClickable = true
                }
                addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    // A tab change rebuilds the list from page one with a loading indicator;
                    // tabType is refreshed first, although the presenter reads the type through
                    // getOrderListType, which derives it from tabIndex.
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.let {
                            tabIndex = it.position
                            tabType = getOrderType(tabIndex)
                            orderPresenter?.requestOrderList(
                                isPageOne = true,
                                showLoading = true,
                                fromType = fromType,
                                pointId = pointId
                            )
                        }
                    }

                    override fun onTabReselected(tab: TabLayout.Tab?) {
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                })
            }
        }
        // Custom footer whose finish text appears when setNoMoreData(true) is set in
        // getOrderListSuccess.
        smart_order?.run {
            val footerView = SmartFooter(this@OrderActivity)
            footerView.setFinishMessage("没有更多订单了")
            refreshFooter = footerView
        }
        smart_order?.run {
            // Pull-to-refresh reloads page one without the full-screen loading view, because the
            // refresh header already shows progress.
            setOnRefreshListener {
                orderPresenter?.requestOrderList(
                    true,
                    false,
                    fromType = fromType,
                    pointId = pointId
                )
            }
        }
        smart_order?.run {
            setOnLoadMoreListener {
                // Load-more asks for the next page, and getOrderListSuccess appends the result
                // because the presenter's page number is then above 1.
                orderPresenter?.requestOrderList(false, false, fromType = fromType, pointId = pointId)
            }
        }
    }

    /**
     * Adds up the widths of tab_order's direct children and subtracts the screen width. For
     * example, children 1500 px wide on a 1080 px screen give 420; a result of zero or less means
     * the strip does not scroll.
     */
    private fun getTabScrollMaxOffset(): Int {
        var maxOffset = 0
        val childCount = tab_order?.childCount ?: 0
        for (i in 0 until childCount) {
            tab_order?.getChildAt(i)?.run {
                maxOffset += width
            }
        }
        return maxOffset - ScreenUtils.getScreenWidth()
    }

    /**
     * Order matters: the tab is selected before the presenter exists, so that selection sends no
     * request. order_loader.load() then sends the first fetch through its onLoad listener.
     */
    override fun doLogic() {
        tab_order?.getTabAt(tabIndex)?.select()
        orderPresenter = OrderPresenter(this, this)
        order_loader?.run {
            setOnLoadListener(object : BaseLoadContainer.OnLoadListener {
                override fun onLoad() {
                    orderPresenter?.requestOrderList(true, true, fromType = fromType, pointId = pointId)
                }
            })
        }
        // Triggers onLoad above, which requests page one with the loading view.
        order_loader?.load()
        list_order?.run {
            adapter = orderListAdapter
            // The empty layout is shown by the adapter whenever its data list is empty, for
            // example after a tab with no orders is loaded.
            orderListAdapter.setEmptyView(R.layout.layout_order_empty, this)
            orderListAdapter.setItemBtnClickListener(mOrderItemClicker)
        }
    }

    /**
     * Refreshes the unread count on every return to the page and decides again whether to show the
     * notification-permission banner.
     */
    override fun onResume() {
        super.onResume()
        getNoReadCount()
        // Delayed so the tab strip is laid out before scrolling. The last two tabs, index 4 and 5,
        // would otherwise start off screen, so the strip is scrolled 600 px to the right.
        android.os.Handler().postDelayed({
            if (tabIndex >= 4) {
                tab_order?.smoothScrollTo(600, 0)
            }
        }, 200)

        // The banner appears only when notifications are off and Util.isTodayCanShow allows it for
        // this class's name. Tapping close stores the current time under that same class-name key.
        if (!NotificationsUtil.checkNotifySetting(this) && Util.isTodayCanShow(this::class.java.name)) {
            notify_close_tips?.visibility = View.VISIBLE
            tv_notify_tips?.setText(R.string.notify_close_order_tips)
            notify_close_tips?.setNotifyCloseListener {
                SharedPreferenceManager.putLong(this::class.java.name, Calendar.getInstance().timeInMillis)
            }
            notify_close_tips?.setOpenSettingListener {
                StatMap.stat(null, spm = StatSpm.orderListOpenNotify)
            }
        } else {
            notify_close_tips?.visibility = View.GONE
        }
    }

    /**
     * 根据tabIndex获取订单类型
     */
    private fun getOrderType(index: Int?): Int {
        // Turns a tab position into the type sent to the server. For example, tab 3 gives type 4
        // and tab 0 gives -1, meaning all. Any unknown index also falls back to -1.
        return when (index) {
            0 -> -1 //全部
            1 -> 0 //商家审核
            2 -> 2 //待付款
            3 -> 4 //待收货
            4 -> 5 //已完成
            5 -> 6 //已取消
            else -> -1
        }
    }


    /**
     * 根据订单状态获取订单的索引
     */
    private fun getOrderIndex(type: Int?): Int {
        // Inverse of getOrderType for the six tab types. Any other type, such as 3, and a null
        // value both fall back to index 0, the all tab.
        return when (type) {
            0 -> 1
            -1 -> 0
            2 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            else -> 0
        }
    }

    /**
     * Read by the presenter when it builds a list request, so the type always follows the current
     * tabIndex.
     */
    override fun getOrderListType(): Int {
        return getOrderType(tabIndex)
    }

    override fun getOrderTabIndex(): Int {
        return tabIndex
    }

    override fun clickRight() {
        // Opens the menu from the title bar's right icon, passing it the direct-message count.
        SatelliteMenuDialog(getDirectMsgCount()).show(supportFragmentManager, "OrderActivity")
    }

    //-------------------------------------------订单列表相关-----------------------------------------------
    private val orderListAdapter =
        object : BaseQuickAdapter<OrderDetailData, BaseViewHolder>(R.layout.item_order_list) {
            private var mClickListener: OrderBtnClickListener? = null
            // Filled from each list response and read only when the arrival-time tip is tapped;
            // until the first response it is an empty string.
            var mOrderLogisticDaysExplain: String = ""

            fun setItemBtnClickListener(listener: OrderBtnClickListener) {
                mClickListener = listener
            }

            // Runs for each visible order row and rebinds every view, including click listeners,
            // because recycled holders keep the state of the row they showed before.
            override fun convert(holder: BaseViewHolder, item: OrderDetailData?) {
                item?.let {
                    // Stores the dismissal in SP and redraws every row, so the outbound hint
                    // disappears from all rows and stays hidden on later visits.
                    holder?.itemView?.findViewById<TextView>(R.id.dismissTv)?.setOnClickListener {
                        SP.save("sp_dismiss_outbound_shadow", false)
                        notifyDataSetChanged()
                    }
                    // The hint shows only on a row flagged by getOrderListSuccess and only while
                    // the SP flag is still at its default of true.
                    holder.itemView.findViewById<View>(R.id.popOutboundShadow).visibility =
                        if (item.isShowOutboundShadow && SP.getBoolean(
                                "sp_dismiss_outbound_shadow",
                                true
                            )
                        ) View.VISIBLE else View.GONE
                    // Only the first row shows the top spacer.
                    holder?.itemView?.findViewById<View>(R.id.space)?.visibility =
                        if (holder.adapterPosition == 0) View.VISIBLE else View.GONE
                    holder?.itemView?.findViewById<TextView>(R.id.tv_order_number)?.text =
                        item.orderNo
                    holder?.itemView?.findViewById<TextView>(R.id.tv_order_state)
                        ?.let { v ->
                            v?.text = getOrderState(item.orderStatus)

                        }
                    // In price-review mode the amount is replaced by the review label; otherwise a
                    // missing total is shown as the formatted value of "0".
                    holder?.itemView?.findViewById<TextView>(R.id.order_total_price)?.text =
                        if (item.aduitPriceMode == true) "待核价" else StringUtil.getFormatPriceWithRMB(
                            item.totalMoney ?: "0"
                        )
                    holder?.itemView?.findViewById<LinearLayout>(R.id.frame_pay_tip)?.visibility =
                        View.GONE
                    // A non-empty cancelDate shows the payment tip and its arrow. Otherwise the
                    // arrow is INVISIBLE, so it still takes its space, while the tip frame is
                    // GONE.
                    if (!item.cancelDate.isNullOrEmpty()) {
                        holder?.itemView?.findViewById<ImageView>(R.id.tip_pay_arrow)?.visibility =
                            View.VISIBLE
                        holder?.itemView?.findViewById<LinearLayout>(R.id.frame_pay_tip)?.visibility =
                            View.VISIBLE
                        holder?.itemView?.findViewById<TextView>(R.id.tv_pay_tip)?.text =
                            item.cancelDate
                    } else {
                        holder?.itemView?.findViewById<ImageView>(R.id.tip_pay_arrow)?.visibility =
                            View.INVISIBLE
                        holder?.itemView?.findViewById<LinearLayout>(R.id.frame_pay_tip)?.visibility =
                            View.GONE
                    }
                    // The arrival-time panel is shown only when pageText is non-empty.
                    holder.itemView.findViewById<LinearLayout>(R.id.arriveTimePanel).run {
                        visibility = if (!TextUtils.isEmpty(item.pageText)) View.VISIBLE else View.GONE
                    }
                    holder?.itemView?.findViewById<TextView>(R.id.arriveTimeTv)?.run {
                        text = item.pageText
                    }
                    holder?.itemView?.findViewById<TextView>(R.id.arriveTimeTipTv)?.run {
                        setOnClickListener {
                            // The dialog reads mOrderLogisticDaysExplain when tapped, so it always
                            // shows the text from the latest list response.
                            CommonDialog.Builder(mContext)
                                .setMessage(mOrderLogisticDaysExplain)
                                .setTitle(R.string.arriveTimeDescriptionTitle)
                                .setBottomBg(R.drawable.bg_e6ecf2_solid_10_radius_top_half)
                                .setPositiveButton(R.string.i_know)
                                .setDialogBg(R.drawable.bg_fff_solid_10_radius)
                                .create().show()
                        }
                    }
                    // The function view gets the shared clicker and this row's position, so its
                    // buttons end up in mOrderItemClicker with the index that operateOrderPosition
                    // will record.
                    holder.itemView.findViewById<CustomOrderFunctionView>(R.id.customOrderFunctionView)
                        .update(item, mOrderItemClicker, holder.adapterPosition)
                    // A new goods adapter is built on every bind and attached to this row's inner
                    // list; its item clicks and the order title open the same detail request.
                    item.goodsList?.let { goods ->
                        object : BaseQuickAdapter<OrderGoodsBean, BaseViewHolder>(R.layout.item_order_goods) {
                            override fun convert(h: BaseViewHolder, g: OrderGoodsBean?) {
                                g?.let { goodsBean ->
                                    Glide.with(h.itemView.context)
                                        .load(goodsBean.goodsUri)
                                        .into(h.itemView.findViewById<ImageView>(R.id.order_goods_img))
                                    h?.itemView?.findViewById<TextView>(R.id.order_goods_name)
                                        ?.let { v ->
                                            v?.text = goodsBean?.goodsName
                                        }
                                    // Goods prices follow the parent order's price-review mode,
                                    // and a missing amount is shown as "0".
                                    h?.itemView?.findViewById<TextView>(R.id.order_goods_price)
                                        ?.let { v ->
                                            v?.text = if (item.aduitPriceMode == true) "待核价" else StringUtil.getFormatPriceWithRMB(
                                                goodsBean.salesMoney ?: "0"
                                            )
                                        }
                                    // A missing quantity is shown as x1.
                                    h?.itemView?.findViewById<TextView>(R.id.order_goods_count)
                                        ?.let { v ->
                                            v?.text = "x${goodsBean.goodsNum ?: "1"}"
                                        }
                                    h?.itemView?.findViewById<FlexboxLayout>(R.id.item_order_list_goods_labels)
                                        ?.let {
                                            // The label row is shown when at least one of the four
                                            // flags equals 1, and each icon inside it then follows
                                            // its own flag.
                                            it.visibility = if (goodsBean.isContract == 1
                                                || goodsBean.isSeven == 1
                                                || goodsBean.isTeachLearn == 1
                                                || goodsBean.isLightningChange == 1
                                            ) View.VISIBLE else View.GONE
                                            if (it.visibility == View.VISIBLE) {
                                                it.findViewById<ImageView>(R.id.item_order_list_goods_label_contract)
                                                    ?.let { v ->
                                                        v.visibility = if (goodsBean.isContract == 1) {
                                                            View.VISIBLE
                                                        } else {
                                                            View.GONE
                                                        }
                                                    }
                                                it.findViewById<ImageView>(R.id.item_order_list_goods_label_return)
                                                    ?.let { v ->
                                                        v.visibility = if (goodsBean.isSeven == 1) {
                                                            View.VISIBLE
                                                        } else {
                                                            View.GONE
                                                        }
                                                    }
                                                it.findViewById<ImageView>(R.id.item_order_list_goods_label_teach)
                                                    ?.let { v ->
                                                        v.visibility = if (goodsBean.isTeachLearn == 1) {
                                                            View.VISIBLE
                                                        } else {
                                                            View.GONE
                                                        }
                                                    }
                                                it.findViewById<ImageView>(R.id.item_order_list_goods_label_exchange)
                                                    ?.let { v ->
                                                        v.visibility = if (goodsBean.isLightningChange == 1) {
                                                            View.VISIBLE
                                                        } else {
                                                            View.GONE
                                                        }
                                                    }
                                            }
                                        }
                                }
                            }

                        }.apply {
                            holder?.itemView?.findViewById<RecyclerView>(R.id.list_order_goods)
                                ?.let {
                                    it?.adapter = this
                                }
                            // Replacing the data, not appending, keeps the inner list equal to
                            // this order's goods after the holder is recycled.
                            replaceData(goods)
                            // Tapping a goods item opens the order detail, guarded against double
                            // taps and against a detail request already in flight.
                            setOnItemClickListener { adapter, view, position ->
                                if (!ClickUtil.isFastDoubleClick() && !willTurnOrderDetail) {
                                    willTurnOrderDetail = true
                                    orderPresenter?.requestOrderDetailInfo(item?.orderNo, holder.adapterPosition)
                                }
                            }
                        }
                    }
                    // Same detail request as a goods tap; holder.adapterPosition becomes the pos
                    // that getOrderDetailSuccess stores.
                    holder?.itemView?.findViewById<LinearLayout>(R.id.order_title)?.setOnClickListener {
                        if (!ClickUtil.isFastDoubleClick() && !willTurnOrderDetail) {
                            willTurnOrderDetail = true
                            orderPresenter?.requestOrderDetailInfo(item?.orderNo, holder.adapterPosition)
                        }
                    }
                }

            }

        }

    /**
     * 根据订单状态获取订单状态文本
     */
    private fun getOrderState(state: Int?): String {
        // Maps a status code to its label. Codes 1, 3 and 7 have labels but no tab of their own;
        // an unknown or null status gives an empty label.
        return when (state) {
            0 -> "商家审核"
            1 -> "待确认"
            2 -> "待付款"
            3 -> "待发货"
            4 -> "已发货"
            5 -> "已完成"
            6 -> "已取消"
            7 -> "部分付款"
            else -> ""
        }
    }

    /**
     * Shared handler for every order action button. Each action ignores fast repeat taps and
     * records the row index before acting, so later callbacks can find the row.
     */
    private val mOrderItemClicker = object : OrderBtnClickListener {
        // Passes the order number as goods_id and the current status, defaulting to 0, as
        // order_type to the payee screen.
        override fun toPay(pos: Int, orderNo: String?, orderStatus: Int?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos
                Intent(this@OrderActivity, OrderPayeeInfoActivity::class.java).apply {
                    putExtra("goods_id", orderNo)
                    putExtra("order_type", orderStatus ?: 0)
                    startActivity(this)
                }
            }
        }

        // Starts the buy-again chain: check, then confirm, then open the cart. The loading view
        // stays up until confirmBuyAgainSuccess or buyAgainFailed hides it.
        override fun toBuyAgain(pos: Int, orderNo: String?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos    //保存下操作订单的索引
                showLoading()
                orderPresenter?.requestOrderBuyAgain(orderNo)
            }
        }

        override fun toSeeLogistic(pos: Int, orderNo: String?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos
                // The SP switch chooses between the FlutterBoost logistics page, which gets the
                // order number in its arguments map, and the native logistics activity.
                if (SP.getBoolean("sp_logistics_switch", false)) {
                    val arguments: HashMap<String, Any> = HashMap<String, Any>()
                    arguments["orderNo"] = orderNo!!
                    FlutterBoost.instance().open(
                        FlutterBoostRouteOptions.Builder()
                            .pageName("orderLogisticsPage")
                            .arguments(arguments)
                            .build()
                    )
                } else {
                    Intent(this@OrderActivity, OrderLogisticActivity::class.java).apply {
                        putExtra("goods_id", orderNo)
                        startActivity(this)
                    }
                }
            }
        }

        override fun toSignContract(pos: Int, orderNo: String?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos
                // Same choice for contract signing: a Flutter page when the switch is on,
                // otherwise SignContractActivity with order_no.
                if (SP.getBoolean("sp_sign_contract_switch", false)) {
                    val arguments: HashMap<String, Any> = HashMap<String, Any>()
                    arguments["orderNo"] = orderNo!!
                    FlutterBoost.instance().open(
                        FlutterBoostRouteOptions.Builder()
                            .pageName("orderContractSignPage")
                            .arguments(arguments)
                            .build()
                    )
                } else {
                    ActivityUtils.startActivity(
                        Intent(
                            this@OrderActivity, SignContractActivity::class.java
                        ).apply {
                            putExtra("order_no", orderNo)
                        })
                }
            }
        }

        override fun toSeeTicket(pos: Int, orderNo: String?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos
                // Same choice for invoices, falling back to OrderTicketListActivity.
                if (SP.getBoolean("sp_sign_invoice_switch", false)) {
                    val arguments: HashMap<String, Any> = HashMap<String, Any>()
                    arguments["orderNo"] = orderNo!!
                    FlutterBoost.instance().open(
                        FlutterBoostRouteOptions.Builder()
                            .pageName("orderInvoicePage")
                            .arguments(arguments)
                            .build()
                    )
                } else {
                    ActivityUtils.startActivity(
                        Intent(
                            this@OrderActivity, OrderTicketListActivity::class.java
                        ).apply {
                            putExtra("order_no", orderNo)
                        })
                }
            }
        }

        // Sends the request only when no cancel-reason request is pending; the flag is cleared
        // here and set again by the callbacks listed at hasNetResponse.
        override fun toCancelOrder(pos: Int, orderNo: String?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos
                if (hasNetResponse) {
                    showLoading()
                    hasNetResponse = false
                    orderPresenter?.requestOrderCancelReason(orderNo)
                }
            }
        }

        override fun toDeleteOrder(pos: Int, orderNo: String?) {
            if (!ClickUtil.isFastDoubleClick()) {
                operateOrderPosition = pos
                // Asks for confirmation first; the delete request is sent only from the dialog's
                // enter action.
                XDialog(this@OrderActivity)
                    .setTitle("确定删除订单?")
                    .setEnterTextColor(ColorUtils.getColor(R.color.color_e64545))
                    .setEnterText("删除")
                    .setListener(object : DialogListener {
                        override fun doEnter(view: Dialog?) {
                            orderPresenter?.requestDeleteOrder(orderNo)
                        }
                    })
                    .build()
            }
        }

        override fun toShowMore(pos: Int, view: View?, orderNo: String?, btnList: List<Int>) {
        }

    }

    /**
     * Opens the more-actions popup with the same shared clicker, so its buttons go through the
     * same handlers and record the same row index.
     */
    private fun showOrderPopup(pos: Int, view: View, orderNo: String?, btnList: List<Int>) {
        OrderMoreBtnPopup.showPop(this@OrderActivity, view, pos, orderNo, btnList, mOrderItemClicker)
    }

    //------------------------------------------------回调处理---------------------------------------------------

    override fun getOrderListSuccess(data: OrderListData?) {
        // Both are finished because this callback answers refresh, load-more and tab or loader
        // requests alike.
        smart_order?.finishRefresh()
        smart_order?.finishLoadMore()
        data?.run {
            orderLogisticDaysExplain?.let {
                orderListAdapter.mOrderLogisticDaysExplain = it
            }
            findViewById<TextView>(R.id.bonusActivityTipsTv)?.run {
                // Fills the point-return tips from the response's totalPoint and total.
                text = context.resources.getString(R.string.bonus_activity_tips, totalPoint, total)
            }
            // Page one replaces the list and jumps back to the top; any later page is appended
            // below the current rows.
            if (orderPresenter?.currentPageNum == 1) {
                orderList?.apply {
                    orderListAdapter.replaceData(this)
                    findViewById<RecyclerView>(R.id.list_order)?.scrollToPosition(0)
                }
            } else {
                orderList?.apply {
                    orderListAdapter.addData(this)
                }
            }
            // Flags only the first order with outboundFlag true across all loaded pages, and
            // redraws once, so at most one row newly gets the outbound hint per response.
            for (o in orderListAdapter.data) {
                if (o.outboundFlag == true) {
                    o.isShowOutboundShadow = true
                    orderListAdapter.notifyDataSetChanged()
                    break
                }
            }
            // A null hasNextPage counts as no more data, so the footer shows its finish text.
            smart_order?.setNoMoreData(hasNextPage != true)
        }
    }

    override fun getOrderListFailed(errorCode: String?, errMsg: String?) {
        smart_order?.finishRefresh()
        smart_order?.finishLoadMore()
        // Every error except noLogin is shown as a toast.
        if (errorCode != "noLogin") {
            ToastUtils.showShort(errMsg)
        }
    }

    /**
     * Shows the reason picker, but only while the activity is still in a usable state. The reason
     * index from the dialog and the status of the row at operateOrderPosition become the cancel
     * request.
     */
    override fun getCancelReasonSuccess(data: List<OrderCancelReasonData>?, orderNo: String?) {
        if (!getActivityStateOk()) {
            return
        }
        hideLoading()
        // Reasons with null content are dropped, so dialog positions index into this filtered
        // list, not into data.
        val reasonList = data?.mapNotNull {
            it.content
        }
        OrderCancelReasonDialog(-1, reasonList = reasonList, clickListener = object : AdapterClickListener {
            override fun itemClick(position: Int) {
                // -1 means the user confirmed without choosing a reason; no request is sent.
                if (position == -1) {
                    ToastUtils.showShort("请选择取消订单的原因")
                } else {
                    // Skips the request if the list has shrunk below the remembered row, for
                    // example after a refresh.
                    if (orderListAdapter.data.size > operateOrderPosition) {
                        orderPresenter?.requestCancelOrder(
                            reasonList?.get(position),
                            orderNo,
                            orderListAdapter.data[operateOrderPosition]?.orderStatus
                        )
                    }
                }
            }
        }).show(supportFragmentManager, "OrderCancelReason")

    }

    /**
     * Releases the cancel guard so the user can try again.
     */
    override fun getCancelReasonFailed() {
        hasNetResponse = true
        hideLoading()
    }

    /**
     * Called once a cancel request has finished; it releases the cancel guard.
     */
    override fun onCancelDone() {
        hasNetResponse = true
    }

    /**
     * A passed check goes straight on to the confirm step; the loading view from toBuyAgain is
     * still showing.
     */
    override fun checkBuyAgainSuccess(data: OrderBuyAgainData?, orderNo: String?) {
        orderPresenter?.requestOrderBuyAgainConfirm(orderNo)
    }

    /**
     * Chooses the reaction by error code. Three codes show the message in a dialog with a single
     * confirm button, because the cancel text is empty. A partial-invalid result lists the invalid
     * goods, and any other code shows a toast.
     */
    override fun buyAgainFailed(
        code: String?,
        message: String?,
        data: OrderBuyAgainData?,
        orderNo: String?
    ) {
        hideLoading()
        when (code) {
            "ADD_GOODS_CAR_TYPE_ERROR" -> {
                XDialog(this@OrderActivity)
                    .setTitle(message)
                    .setEnterText("确定")
                    .setCancelText("")
                    .build()
            }
            "ORDER_GOODS_ALL_INVALID" -> {
                XDialog(this@OrderActivity)
                    .setTitle(message)
                    .setEnterText("确定")
                    .setCancelText("")
                    .build()
            }
            "ORDER_GOODS_PART_INVALID" -> {
                data?.let {
                    // When invalid goods are listed, the user can review them and add only the
                    // valid ones. If the list is empty, the confirm step runs directly.
                    if ((it.invalidSkuList?.size ?: 0) > 0) {
                        val dialog = ViewDialog(this@OrderActivity)
                        val invalidGoodsView = LayoutInflater.from(this@OrderActivity)
                            .inflate(R.layout.dialog_bug_again_invalid, null)
                        val cancels = invalidGoodsView.findViewById<TextView>(R.id.tv_buy_again_invalid_cancel)
                        cancels?.setOnClickListener {
                            dialog.hideDialog()
                        }
                        val addValids = invalidGoodsView.findViewById<TextView>(R.id.tv_buy_again_add_valid)
                        // Confirming re-shows loading, sends the confirm request and closes the
                        // dialog, ignoring fast repeat taps.
                        addValids?.setOnClickListener {
                            if (!ClickUtil.isFastDoubleClick()) {
                                showLoading()
                                orderPresenter?.requestOrderBuyAgainConfirm(orderNo)
                                dialog.hideDialog()
                            }
                        }

                        invalidGoodsView.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)?.let {
                            // Transparent dividers sized from px_20 are added before the first
                            // item, between items and after the last one.
                            val dividerHeight = R.dimen.px_20
                            val builders = HorizontalRecyclerViewDividerItem.Builder(this@OrderActivity)
                                .color(Color.TRANSPARENT)
                                .sizeResId(dividerHeight)
                                .showFirstDivider()
                                .showLastDivider()
                            it.addItemDecoration(builders.build())
                        }

                        invalidGoodsView.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)?.let { rv ->
                            rv.adapter = object : BaseQuickAdapter<OrderBuyAgainItem, BaseViewHolder>(
                                R.layout.item_buy_again_invalid_goods, data.invalidSkuList
                            ) {
                                override fun convert(holder: BaseViewHolder, item: OrderBuyAgainItem?) {
                                    holder?.itemView?.findViewById<ImageRectView>(R.id.invalid_good_pic)?.let {
                                        Glide.with(it)
                                            .load(item?.imgUrl)
                                            .into(it)
                                    }
                                    holder?.itemView?.findViewById<TextView>(R.id.invalid_good_name)?.let {
                                        it.text = item?.skuName
                                    }
                                }
                            }
                        }
                        invalidGoodsView.findViewById<RecyclerView>(R.id.rec_buy_again_invalid)?.let {
                            // Runs once after the first layout, because it removes itself, and
                            // caps the list height at px_640 so a long list scrolls inside the
                            // dialog.
                            it.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    it.layoutParams.let { layoutParams ->
                                        it.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                                        val maxHeight = this@OrderActivity.resources.getDimensionPixelSize(R.dimen.px_640)
                                        // Example: a measured height of 900 px against a 640 px
                                        // cap becomes 640, while 300 px is kept as it is.
                                        if (it.height <= maxHeight)
                                            layoutParams.height = it.height
                                        else
                                            layoutParams.height = maxHeight
                                        it.layoutParams = layoutParams
                                    }
                                }

                            })
                        }


                        // The dialog is built only after the content view is fully set up.
                        dialog.setDiyView(invalidGoodsView).build()
                    } else {
                        showLoading()
                        orderPresenter?.requestOrderBuyAgainConfirm(orderNo)
                    }
                }

            }
            "HAS_NO_AUTH" -> {
                XDialog(this@OrderActivity)
                    .setTitle(message)
                    .setEnterText("确定")
                    .setCancelText("")
                    .build()
            }
            else -> {
                ToastUtils.showShort(message)
            }
        }
    }

    /**
     * Last step of buy-again. It hides loading and opens the cart only if the activity is still
     * usable; a SP switch chooses between the Flutter cart page and CartActivity.
     */
    override fun confirmBuyAgainSuccess(response: BaseResponse?) {
        hideLoading()
        if (getActivityStateOk()) {
            if (SP.getBoolean("cartSwitch", false)) {
                val arguments: HashMap<String, Any> = HashMap<String, Any>()
                FlutterBoost.instance().open(
                    FlutterBoostRouteOptions.Builder()
                        .pageName("cartPage")
                        .arguments(arguments)
                        .build()
                )
            } else {
                startActivity(Intent(this@OrderActivity, CartActivity::class.java))
            }
        }
    }

    /**
     * Stores the row position again and opens the detail page for a result, which onActivityResult
     * reads using ORDER_DETAIL_OPERATE.
     */
    override fun getOrderDetailSuccess(data: OrderDetailData?, orderNo: String?, pos: Int) {
        operateOrderPosition = pos
        Intent(this@OrderActivity, OrderDetailActivity::class.java).apply {
            putExtra("goods_id", orderNo ?: "")
            putExtra("order_detail_info", data)
            startActivityForResult(this, ORDER_DETAIL_OPERATE)
        }
        // The detail guard is released after 600 ms, so taps during the page transition are
        // ignored.
        android.os.Handler().postDelayed({
            willTurnOrderDetail = false
        }, 600)
    }

    override fun getOrderDetailFailed(errorCode: String?, errMsg: String?) {
        // On failure the guard is released after the same delay, so the user can tap again.
        android.os.Handler().postDelayed({
            willTurnOrderDetail = false
        }, 600)
    }

    /**
     * 订单状态改变回调
     */
    override fun onOrderStateChange(newState: Int?) {
        // Acts only when the remembered row still exists and its status really changed. For
        // example, on the all tab, row 2 going from status 2 to 5 keeps its old status in
        // cancelFormStatus and is redrawn.
        if (operateOrderPosition >= 0
            && operateOrderPosition < orderListAdapter.data.size
            && orderListAdapter.data[operateOrderPosition].orderStatus != newState
        ) {
            // On a filtered tab a changed order no longer matches the filter, so its row is
            // removed.
            if (tabIndex != 0) {
                orderListAdapter.remove(operateOrderPosition)
            } else if (newState == -1) {
                orderListAdapter.remove(operateOrderPosition)
            } else {
                // On the all tab the row stays in place, keeping its previous status in
                // cancelFormStatus, unless the new state is -1, which removes it.
                orderListAdapter.data[operateOrderPosition].cancelFormStatus =
                    orderListAdapter.data[operateOrderPosition].orderStatus
                orderListAdapter.data[operateOrderPosition].orderStatus = newState
                orderListAdapter.notifyItemChanged(operateOrderPosition)
            }
        }
    }

    /**
     * Handles results from the detail page opened in getOrderDetailSuccess.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Redraws for every result code, so changes made elsewhere, such as the outbound hint's SP
        // flag, show up on return.
        orderListAdapter.notifyDataSetChanged() //更新一次adapter
        if (requestCode == ORDER_DETAIL_OPERATE && resultCode == Activity.RESULT_OK
        ) {
            data?.let {
                // A missing order_type extra reads as -1, which on the all tab removes the row.
                onOrderStateChange(it.getIntExtra("order_type", -1))
            }
        }
    }

    override fun getEmptyContainer(): LoadContainer {
        return order_loader
    }

    /**
     * Reloads page one without the loading view. With no thread mode given, this runs on the
     * thread that posted the event.
     */
    @Subscribe
    fun refreshOrderListEvent(event: OrderListRefreshEvent) {
        orderPresenter?.requestOrderList(true, false, fromType = fromType, pointId = pointId)
    }

    /**
     * Blocks cancel taps for 800 ms after the reason dialog closes, then allows them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancelReasonDismissEvent(event: CancelReasonDismissEvent) {
        hasNetResponse = false
        android.os.Handler().postDelayed({
            hasNetResponse = true
        }, 800)
    }

    override fun clickEvent(view: View) {

    }

    /**
     * Forwards the measured stay time to StatMap.statPage under a fixed page id.
     */
    override fun statPageStayTime(time: Long?) {
        StatMap.statPage("10041010", pageStay = time)
    }

    /**
     * Pairs with the registration in loadView, so the destroyed activity no longer receives
     * events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {

        /**
         * Request code for the detail page; only results carrying this code and RESULT_OK change
         * order state.
         */
        const val ORDER_DETAIL_OPERATE = 111
        /**
         * Pixel margin at each end of the tab strip inside which the matching scroll arrow is
         * hidden.
         */
        const val TAB_BUFFER_WIDTH = 30

    }
}
