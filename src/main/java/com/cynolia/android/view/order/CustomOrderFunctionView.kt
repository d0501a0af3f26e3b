/*
 * Renders the action buttons for one order row. update reads the order's status and flags and
 * builds an ordered list of label strings. It shows the first three labels in a horizontal list
 * and puts the rest behind a more button that opens a popup list. Both adapters send a tap to
 * functionTo, which dispatches on the label text itself: some actions go back to the
 * OrderBtnClickListener with the stored position and order number, and the contract, outbound slip
 * and after-sale actions run a request here. update must run before any tap, because the listener,
 * position and order are only stored there, and the popup reads the same list that update filled.
 */
package com.cynolia.android.view.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solledex.util.ClickUtil
import com.solledex.util.SP
import com.solledex.widget.button.BorderTextButton
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.zhouwei.library.CustomPopWindow
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.FlutterBoostRouteOptions
import com.cynolia.android.R
import com.cynolia.android.dialog.CommonDialog
import com.cynolia.android.net.request.AfterSalesServiceRequest
import com.cynolia.android.net.request.OrderCheckContractRequest
import com.cynolia.android.net.request.OutBoundDownRequest
import com.cynolia.android.net.response.AfterSalesServiceResponse
import com.cynolia.android.net.response.OrderCheckContractResponse
import com.cynolia.android.net.response.OrderDetailData
import com.cynolia.android.net.response.OutBoundDownResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.ui.order.OrderBtnClickListener
import com.cynolia.android.ui.order.OrderContractDownloadActivity
import com.cynolia.android.ui.order.OutboundDialog
import com.cynolia.android.ui.order.aftersale.AfterSaleListActivity
import com.cynolia.android.ui.order.aftersale.GoodsAfterSaleTypeDialog
import com.cynolia.android.ui.order.contract.ContractListActivity
import com.cynolia.common.view.VDBaseView
import java.io.Serializable

/**
 * Label texts of the order actions; a label also acts as the action key, since functionTo and
 * FunctionAdapter compare a tapped item against this same text.
 */
const val FUNCTION_TO_PAY = "去支付"
const val FUNCTION_TO_SIGN_CONTRACT = "签署合同"
const val FUNCTION_TO_BUY_AGING = "再次购买"
const val FUNCTION_TO_CHECK_CONTRACT = "查看合同"
const val FUNCTION_TO_DOWNLOAD_OUTBOUND = "下载出库单"
const val FUNCTION_TO_CONTINUE_PAY = "继续支付"
const val FUNCTION_TO_CANCEL_ORDER = "取消订单"
const val FUNCTION_TO_CHECK_AFTER_SALE = "查看售后"
const val FUNCTION_TO_APPLY_AFTER_SALE = "申请售后"
const val FUNCTION_TO_CHECK_INVOICE = "查看发票"
const val FUNCTION_TO_DELETE_ORDER = "删除订单"
const val FUNCTION_TO_CHECK_LOGISTIC = "查看物流"

/**
 * Takes both a Context and an AttributeSet, so it is built from a layout file; getServiceType
 * casts the context to Activity and AppCompatActivity, so the view must live in an
 * AppCompatActivity.
 */
class CustomOrderFunctionView(context: Context, attrs: AttributeSet) : VDBaseView<OrderDetailData>(context, attrs) {
    var adapter: FunctionAdapter? = null

    var popAdapter: PopFunctionAdapter? = null

    /**
     * 订单可用的全部功能
     */
    private val functionViewList: ArrayList<String> = arrayListOf()

    /**
     * 显示更多功能的弹窗
     */
    var mMorePopWindow: CustomPopWindow? = null

    /**
     * Order from the last update call with a non-null value; a null update leaves this, mPosition
     * and mListener as they were.
     */
    var mOrderListBean: OrderDetailData? = null

    /**
     * position of the item in recyclerview
     */
    var mPosition: Int = 0


    /**
     * Receives the actions not handled in this view; each call carries mPosition so the host can
     * find the row.
     */
    var mListener: OrderBtnClickListener? = null

    override fun initView() {
        LayoutInflater.from(mContext).inflate(R.layout.custom_order_function_view, this)
        val mRecyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // Horizontal with reverseLayout true, so item 0 (for example the pay button) is laid out
        // at the end edge and later labels extend toward the start.
        mRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true)
        adapter = FunctionAdapter()
        mRecyclerView?.adapter = adapter

        // The more button is only visible when update found more than three actions, which is what
        // the subList(3, size) in shopMorePop needs.
        findViewById<BorderTextButton>(R.id.orderFunctionMoreButton)?.setOnClickListener {
            shopMorePop(findViewById(R.id.orderFunctionMoreButton))
        }
    }

    /**
     * 根据订单状态生成功能按钮，超过三个时其余的放入更多
     */
    fun update(orderListBean: OrderDetailData?, listener: OrderBtnClickListener, position: Int) {
        // Cleared first so a reused row never keeps the labels of an earlier order; the order of
        // the adds below decides which three actions stay inline.
        functionViewList.clear()
        if (orderListBean != null) {
            mPosition = position
            mListener = listener
            mOrderListBean = orderListBean
            // Status 2 adds FUNCTION_TO_PAY and status 7 adds FUNCTION_TO_CONTINUE_PAY, so at most
            // one pay label appears; status 2 also gets the cancel label further down.
            if (orderListBean.orderStatus == 2) {
                functionViewList.add("去支付")
            } else if (orderListBean.orderStatus == 7) {
                functionViewList.add("继续支付")
            }
            if (orderListBean.orderNo != null) {
                functionViewList.add("再次购买")
            }
            if (orderListBean.orderStatus == 4 || orderListBean.orderStatus == 5) {
                functionViewList.add("查看物流")
            }
            if (orderListBean.outboundFlag) {
                functionViewList.add("下载出库单")
            }
            if (orderListBean.isSignContract == 1) {
                functionViewList.add("签署合同")
            }
            if (orderListBean.isLookContract == 1) {
                functionViewList.add("查看合同")
            }
            if (orderListBean.isLookInvoice == 1) {
                functionViewList.add("查看发票")
            }
            if (orderListBean.orderStatus == 0 || orderListBean.orderStatus == 1 || orderListBean.orderStatus == 2) {
                functionViewList.add("取消订单")
            }
            if (orderListBean.orderStatus == 6) {
                functionViewList.add("删除订单")
            }
            if (orderListBean.selectShOrderFlag) {
                functionViewList.add("查看售后")
            }
            if (orderListBean.createShOrderFlag) {
                functionViewList.add("申请售后")
            }
            // Example: status 2, a non-null orderNo, isSignContract 1 and isLookInvoice 1 give
            // pay, buy again, sign contract, view invoice, cancel; the first three show inline and
            // the last two go to the popup.
            if (functionViewList.size > 3) {
                adapter?.replaceData(functionViewList.subList(0, 3))
                findViewById<BorderTextButton>(R.id.orderFunctionMoreButton).visibility = View.VISIBLE
            } else {
                adapter?.replaceData(functionViewList)
                findViewById<BorderTextButton>(R.id.orderFunctionMoreButton).visibility = View.GONE
            }
        } else {
            // With no order the list stays empty, so no buttons and no more button are shown.
            adapter?.replaceData(functionViewList)
            findViewById<BorderTextButton>(R.id.orderFunctionMoreButton).visibility = View.GONE
        }
    }


    /**
     * 点击不同的item的点击事件
     */
    private fun functionTo(item: String?) {
        // Dispatch is by label text, so a label changed in update must also be changed here and in
        // FunctionAdapter, or the tap does nothing.
        when (item) {
            "去支付", "继续支付" -> mListener?.toPay(mPosition, mOrderListBean?.orderNo, mOrderListBean?.orderStatus)
            "查看物流" -> mListener?.toSeeLogistic(mPosition, mOrderListBean?.orderNo)
            "查看售后" -> context.startActivity(Intent(context, AfterSaleListActivity::class.java).apply {
                // AfterSaleListActivity gets the order number under order_no; with no stored order
                // the extra is null.
                putExtra("order_no", mOrderListBean?.orderNo)
            })
            "查看合同" -> checkContract()
            "取消订单" -> mListener?.toCancelOrder(mPosition, mOrderListBean?.orderNo)
            "签署合同" -> mListener?.toSignContract(mPosition, mOrderListBean?.orderNo)
            "删除订单" -> mListener?.toDeleteOrder(mPosition, mOrderListBean?.orderNo)
            "查看发票" -> mListener?.toSeeTicket(mPosition, mOrderListBean?.orderNo)
            "下载出库单" -> checkOutbound()
            "申请售后" -> getServiceType()
            "再次购买" -> mListener?.toBuyAgain(mPosition, mOrderListBean?.orderNo)
        }
    }

    /**
     * 下载出库单
     */
    private fun checkOutbound() {
        // Param carries the order number and 0; the response body is not read, and success only
        // opens OutboundDialog for the same order number.
        OutBoundDownRequest().requestAsync(OutBoundDownRequest.Param(mOrderListBean?.orderNo, 0), object : BaseCallback<OutBoundDownResponse>() {
            override fun onSuccess(response: OutBoundDownResponse?, userCore: UserCore?) {
                OutboundDialog(context, mOrderListBean?.orderNo).show()
            }

            override fun onBusinessException(exception: BaseCallback.Exception, response: OutBoundDownResponse?) {
                // The base handling runs first; the extra notice dialog appears only for the
                // OUTBOUND_NOT_EXIST code, and other business errors get only the base handling.
                super.onBusinessException(exception, response)
                if (response?.code == "OUTBOUND_NOT_EXIST") {
                    CommonDialog.Builder(context)
                            .setMessage("该订单的出库单信息尚未维护完整，已通知销售顾问跟进。")
                            .setPositiveButton(R.string.i_know)
                            .setMessageGravity(Gravity.CENTER)
                            .setDialogBg(R.drawable.bg_fff_solid_24_radius)
                            .setPositiveButtonTextColor(R.color.color_0099ff)
                            .setDialogBg(R.drawable.bg_fff_solid_16_radius)
                            .create()
                            .show()
                }
            }
        })
    }

    /**
     * 查看合同
     */
    private fun checkContract() {
        OrderCheckContractRequest().requestAsync(OrderCheckContractRequest.Param(mOrderListBean?.orderNo), object : BaseCallback<OrderCheckContractResponse>() {
            override fun onSuccess(response: OrderCheckContractResponse?, userCore: UserCore?) {
                response?.data?.apply {
                    // contractStatus 0 shows a toast, 1 opens a contract screen, and any other
                    // value does nothing.
                    if (contractStatus == 0) {//合同审核中，审核通过后可查看
                        // Styles the default toast maker with the trans_little background,
                        // color_fff text and centered gravity with a px_120 vertical offset before
                        // showShort uses it.
                        ToastUtils.getDefaultMaker().setBgColor(ContextCompat.getColor(context, R.color.trans_little))
                                .setTextColor(ContextCompat.getColor(context, R.color.color_fff))
                                .setGravity(Gravity.CENTER, 0, resources.getDimensionPixelSize(R.dimen.px_120))
                        ToastUtils.showShort("合同审核中，审核通过后可查看")
                    } else if (contractStatus == 1) {//审核通过
                        // Exactly one contract opens the download screen directly with its url and
                        // name; zero or several contracts go to a list screen instead.
                        if (!contractList.isNullOrEmpty() && contractList!!.size == 1) {
                            ActivityUtils.startActivity(Intent(context, OrderContractDownloadActivity::class.java)
                                    .putExtra("order_no", mOrderListBean?.orderNo)
                                    .putExtra("contract_download_url", contractList!![0].downloadUrl)
                                    .putExtra("contract_download_name", contractList!![0].contractName))
                        } else {
                            // The sp_look_contract_switch preference, false by default, chooses
                            // the Flutter orderContractListPage over the native
                            // ContractListActivity.
                            if (SP.getBoolean("sp_look_contract_switch", false)) {
                                FlutterBoost.instance().open(
                                        FlutterBoostRouteOptions.Builder()
                                                .pageName("orderContractListPage")
                                                .arguments(
                                                        hashMapOf<String, Any>(
                                                                "orderNo" to mOrderListBean?.orderNo!!,
                                                                "contractList" to response.data?.get()!!
                                                        )
                                                )
                                                .build()
                                )
                            } else {
                                context.startActivity(Intent(context, ContractListActivity::class.java).apply {
                                    // The list is cast to Serializable so it can travel as an
                                    // Intent extra.
                                    putExtra("contract_list_data", response.data?.contractList as Serializable?)
                                    putExtra("order_no", mOrderListBean?.orderNo)
                                })
                            }

                        }
                    }
                }
            }
        })
    }

    /**
     * 申请售后，获取售后服务类型
     */
    private fun getServiceType() {
        // Taps that ClickUtil counts as a fast double click are dropped, so the request and its
        // waiting dialog do not start twice.
        if (!ClickUtil.isFastDoubleClick()) {
            val afterSalesServiceRequest = AfterSalesServiceRequest()
            // Any() is passed as the request parameter; the WaitingDialog needs the view's context
            // to be an Activity.
            afterSalesServiceRequest.requestAsync(Any(), object : CallBackWithWD<AfterSalesServiceResponse>(WaitingDialog(context as Activity)) {
                override fun onSuccess(response: AfterSalesServiceResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // A null service list means no dialog is shown.
                    response?.data?.afterSalesServiceList?.let { serviceList ->
                        GoodsAfterSaleTypeDialog(mOrderListBean?.orderNo, serviceList).run {
                            // The outer view's context is cast to AppCompatActivity to reach its
                            // supportFragmentManager for the dialog.
                            show((this@CustomOrderFunctionView.context as AppCompatActivity).supportFragmentManager, "GoodsAfterSaleTypeDialog")
                        }
                    }
                }
            })
        }
    }

    /**
     * 更多
     */
    private fun shopMorePop(anchor: View) {
        // The popup layout and its adapter are rebuilt on every tap of the more button, and
        // popAdapter is replaced each time.
        val view = LayoutInflater.from(context).inflate(R.layout.popup_order_more, null)
        val popRecyclerView = view.findViewById<RecyclerView>(R.id.popRecyclerView)
        popRecyclerView.layoutManager = LinearLayoutManager(context)
        popAdapter = PopFunctionAdapter()
        popRecyclerView.adapter = popAdapter
        // Labels after the first three; this needs at least three items in functionViewList, which
        // holds whenever the more button is visible.
        popAdapter?.replaceData(functionViewList.subList(3, functionViewList.size))
        // size(-2, -2) is wrap content in both directions, and a tap outside the popup dismisses
        // it.
        mMorePopWindow = CustomPopWindow.PopupWindowBuilder(context).setView(view)
                .setBgDarkAlpha(1.0f)
                .size(-2, -2)
                .enableOutsideTouchableDissmiss(true)
                .create()

        val locations = IntArray(2)
        anchor.getLocationInWindow(locations)

        val measuredSize = SizeUtils.measureView(view)
        // x is half the anchor's window x minus 10, and y puts the popup's bottom edge at the
        // anchor's top; an anchor at (600, 1500) with a popup 300 px tall gives (290, 1200).
        val x1 = locations[0] / 2 - 10
        val y1 = locations[1] - measuredSize[1]
        mMorePopWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, x1, y1)
    }


    /**
     * 订单功能按钮的适配器
     */
    inner class FunctionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_order_function_layout) {
        /**
         * Both style branches set the text color and background, because rows are recycled and
         * could otherwise keep the pay style.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.itemView.findViewById<TextView>(R.id.functionItemButton).text = item
            // The two pay labels get the filled bg_ff9900 style and every other label gets the
            // outlined bg_ced2d9 style.
            if (item == "去支付" || item == "继续支付") {
                helper.itemView.findViewById<TextView>(R.id.functionItemButton).setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.color_fff))
                helper.itemView.findViewById<TextView>(R.id.functionItemButton).setBackgroundResource(R.drawable.bg_ff9900_solid_6_radius)
            } else {
                helper.itemView.findViewById<TextView>(R.id.functionItemButton).setTextColor(ContextCompat.getColor(helper.itemView.context, R.color.color_000))
                helper.itemView.findViewById<TextView>(R.id.functionItemButton).setBackgroundResource(R.drawable.bg_ced2d9_stroke_6_radius)
            }

            // Each bind sets a new listener that holds this row's label.
            helper.itemView.findViewById<TextView>(R.id.functionItemButton).setOnClickListener {
                functionTo(item)
            }
        }
    }


    /**
     * 更多弹窗中功能的适配器
     */
    inner class PopFunctionAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.popup_item_order_more) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.itemView.findViewById<TextView>(R.id.tv_float_order_btn).text = item
            // Runs the action first, then dismisses the popup that shopMorePop stored in
            // mMorePopWindow.
            helper.itemView.findViewById<TextView>(R.id.tv_float_order_btn).setOnClickListener {
                functionTo(item)
                mMorePopWindow?.dissmiss()
            }
        }
    }

}
