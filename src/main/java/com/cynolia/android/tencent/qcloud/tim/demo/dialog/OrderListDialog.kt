/*
 * Shows the signed-in IM user's orders in a bottom dialog that is 70% of the screen height,
 * loading them page by page as the list is scrolled to its end. onActivityCreated sizes the window
 * and calls initView, which attaches the adapter and fetches page 1. Each response goes through
 * the shared onsuccess lambda, which updates pageIndex, hasMore and loading, and those three
 * fields decide whether the scroll listener asks for another page. Each order row builds its own
 * nested goods list. Tapping an order or a goods item sends its order number or SKU number as a
 * text message to the current C2C chat and closes the dialog once sending succeeds.
 */
package com.cynolia.android.tencent.qcloud.tim.demo.dialog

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solledex.widget.button.BorderTextButton
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.cynolia.android.R
import com.cynolia.android.eventbus.DismissEvent
import com.cynolia.android.net.request.ImOrderListRequest
import com.cynolia.android.net.response.ImOrderData
import com.cynolia.android.net.response.ImOrderGoodsData
import com.cynolia.android.net.response.ImOrderListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.util.im.ImUtil

import org.greenrobot.eventbus.EventBus

class OrderListDialog : AppCompatDialogFragment() {

    private var layoutManager: LinearLayoutManager? = null
    private var loadingView: View? = null
    var loading = false
    /**
     * Page number sent with the next request. It starts at 1 and goes up only after a page returns
     * items.
     */
    private var pageIndex = 1
    /**
     * Becomes false once a page comes back empty, which stops all further paging.
     */
    private var hasMore = true

    override fun getTheme(): Int = R.style.Dialog_Fullscreen_Bottom

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The content view is passed only so the inflated root gets layout params; attachToRoot is
        // false, so the framework attaches the view itself.
        val rootView = dialog?.window?.findViewById(android.R.id.content) as ViewGroup?
        return inflater.inflate(R.layout.dialog_im_order_list, rootView, false)
    }

    override fun onStart() {
        super.onStart()
        // Any dismissal, including a touch outside, first posts a DismissEvent on the default
        // EventBus and then removes the fragment.
        dialog?.setOnDismissListener {
            EventBus.getDefault().post(DismissEvent())
            dismiss()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.run {
            setCanceledOnTouchOutside(true)
            window?.run {
                // On a 2000 px tall app screen the height is (2000 * 0.7f).toInt() = 1400 px, and
                // the window sits on the bottom edge.
                setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    (ScreenUtils.getAppScreenHeight() * 0.7f).toInt()
                )
                setGravity(Gravity.BOTTOM)
            }
        }
        initView()
    }

    private fun initView() {
        dialog?.run {
            // The loading indicator is looked up through the dialog rather than through
            // requireView().
            loadingView = findViewById(R.id.loading)
        }

        requireView().findViewById<TextView>(R.id.order_list_close)?.setOnClickListener {
            dismiss()
        }

        requireView().findViewById<RecyclerView>(R.id.im_order_list)?.adapter = orderListAdapter
        layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.im_order_list)?.layoutManager = layoutManager

        // The first page is requested here without setting loading, so only scroll-triggered loads
        // set that flag.
        getOrderListPage()

        requireView().findViewById<RecyclerView>(R.id.im_order_list)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This is null if no layout manager has been set. A null position never equals a
                // count, so the listener returns early.
                val lastVisibleItem = layoutManager?.findLastVisibleItemPosition()

                if (lastVisibleItem != orderListAdapter.itemCount - 1) {
                    return
                }
                //滑到最后一项，加载更多
                if (lastVisibleItem == orderListAdapter.itemCount - 1 && hasMore && !loading) {
                    loading = true
                    getOrderListPage()
                    loadingView?.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun getOrderListPage() {
        val imUserId = ImUtil.getImUser()?.imUserId
        // pageIndex is read at call time. If there is no IM user, Any() is sent in place of the
        // parameters.
        val data = if (imUserId != null) {
            ImOrderListRequest.Param(
                1,
                imUserId,
                -1,
                pageIndex,
                20
            )
        } else {
            null
        }

        val onsuccess = { response: ImOrderListResponse?, userCore: UserCore? ->
            if (CollectionUtils.isNotEmpty(response?.data?.content)) {
                response?.data?.let {
                    (it.content)?.let {
                        // Page 1 replaces the whole list and later pages are appended. After page
                        // 1 succeeds, pageIndex becomes 2, so the next scroll asks for page 2.
                        if (pageIndex == 1) {
                            orderListAdapter.replaceData(it)
                        } else {
                            orderListAdapter.addData(it)
                        }

                        pageIndex++
                    }
                }
            } else {
                // The error view appears only when the very first page is empty. An empty later
                // page just ends paging.
                if (pageIndex == 1) {
                    requireView().findViewById<View>(R.id.im_order_list_error)?.visibility =
                        View.VISIBLE
                }

                hasMore = false
            }
            loading = false
            loadingView?.visibility = View.GONE
        }

        //请求订单列表
        if (pageIndex == 1) {
            // Page 1 goes through CallBackWithWD with a WaitingDialog. Later pages use a plain
            // BaseCallback and rely on loadingView instead.
            ImOrderListRequest().requestAsync(data ?: Any(), object : CallBackWithWD<ImOrderListResponse>(WaitingDialog(requireActivity())) {
                override fun onSuccess(response: ImOrderListResponse?, userCore: UserCore?) {
                    super.onSuccess(response, userCore)
                    // After dismissal the fragment has no view, and requireView() inside onsuccess
                    // would throw IllegalStateException, so late responses are dropped here.
                    if (this@OrderListDialog.view == null) return
                    onsuccess(response, userCore)
                }
            })
        } else {
            ImOrderListRequest().requestAsync(data ?: Any(), object : BaseCallback<ImOrderListResponse>() {
                override fun onSuccess(response: ImOrderListResponse?, userCore: UserCore?) {
                    if (this@OrderListDialog.view == null) return
                    onsuccess(response, userCore)
                }
            })
        }
    }

    /**
     * Created with the fragment and attached in initView. Each bind of an order row also creates a
     * new adapter for that row's goods.
     */
    private val orderListAdapter = object :
        BaseQuickAdapter<ImOrderData, BaseViewHolder>(R.layout.dialog_im_order_item) {
        // The total shows a placeholder text when totalMoney is empty or not above zero, otherwise
        // ¥ followed by the raw string.
        override fun convert(helper: BaseViewHolder, item: ImOrderData?) {
            if (item != null) {
                //订单号
                helper.itemView.findViewById<TextView>(R.id.im_order_list_number).text = item.orderNo
                //订单状态
                helper.itemView.findViewById<TextView>(R.id.im_order_list_state).text = getOrderState(item.orderStatus)
                //订单总价
                helper.itemView.findViewById<TextView>(R.id.im_order_total_price).text =
                    if (TextUtils.isEmpty(item.totalMoney) || item.totalMoney.toDouble() <= 0) {
                        "待核价"
                    } else "¥${item.totalMoney}"

                //发送订单
                helper.itemView.findViewById<BorderTextButton>(R.id.im_order_list_send).setOnClickListener {
                    // Sends the order number as plain text. On success the dialog closes only if
                    // its view still exists; errors are ignored and the dialog stays open.
                    C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(item.orderNo), false, object : IUIKitCallBack {
                        override fun onSuccess(data: Any?) {
                            if (this@OrderListDialog.view == null) return
                            dismiss()
                        }

                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                        }
                    })
                }

                // The nested goods list is set up only when goodsList is not null.
                item.goodsList?.let { goodsList ->
                    val goodsAdapter = object : BaseQuickAdapter<ImOrderGoodsData, BaseViewHolder>(R.layout.dialog_im_order_item_goods) {
                        // This item is the goods entry and shadows the outer order item. The price
                        // follows the same empty or non-positive rule, the quantity is shown as x
                        // plus goodsNum, and the image is loaded with Glide.
                        override fun convert(helper: BaseViewHolder, item: ImOrderGoodsData?) {
                            if (item != null) {
                                //商品名字
                                helper.itemView.findViewById<TextView>(R.id.im_order_item_name).text = item.goodsName
                                //商品图片
                                Glide.with(helper.itemView.context).load(item.skuImage).into(
                                    helper.itemView.findViewById<ImageView>(R.id.im_order_item_img)
                                )
                                //商品价格
                                helper.itemView.findViewById<TextView>(R.id.im_order_item_price).text =
                                    if (TextUtils.isEmpty(item.salesMoney) || item.salesMoney.toDouble() <= 0) {
                                        "可询价"
                                    } else "¥${item.salesMoney}"
                                //商品数量
                                helper.itemView.findViewById<TextView>(R.id.im_order_item_counts).text = "x${item.goodsNum}"
                                //发送商品

                                helper.itemView.findViewById<LinearLayout>(R.id.layout_im_order_goods_send).setOnClickListener {
                                    // Sends the goods SKU number rather than the order number,
                                    // with the same dismiss-on-success handling.
                                    C2CChatManagerKit.getInstance().sendMessage(MessageInfoUtil.buildTextMessage(item.skuNo), false, object : IUIKitCallBack {
                                        override fun onSuccess(data: Any?) {
                                            if (this@OrderListDialog.view == null) return
                                            dismiss()
                                        }

                                        override fun onError(module: String?, errCode: Int, errMsg: String?) {
                                        }
                                    })
                                }
                            }
                        }
                    }

                    // This RecyclerView gets no layout manager in this code, so it depends on one
                    // set elsewhere, such as in the row layout.
                    helper.itemView.findViewById<RecyclerView?>(R.id.im_order_list_goods)?.apply {
                        adapter = goodsAdapter
                    }

                    // The data is loaded after the adapter is attached, replacing whatever list
                    // the adapter held.
                    goodsAdapter.replaceData(goodsList)
                }
            }
        }
    }

    /**
     * Maps status codes 0 through 7 to fixed label text. Any other value, including null, gives an
     * empty string.
     */
    private fun getOrderState(state: Int?): String{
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
}
