/*
 * Shows a paged list of customer orders filtered by an order-state code and optionally by a trader
 * id, fed by CustomerOrderRequest into a quick adapter inside a SmartRefreshLayout that only loads
 * more and never pulls to refresh. getInstance packs the arguments, onCreate reads them back,
 * initListener builds the list, footer and (for the all-state tab only) the customer header, and
 * doLogic sends the first request. Each response either replaces or appends rows depending on
 * mIsLoadMore, then advances mPage until the server's page count is reached. A
 * CustomersSwitchEvent from the EventBus resets paging and reloads, but only on the all-state tab,
 * and every non-append response posts the total order count as a CustomerOrderTabEvent.
 */
package com.cynolia.android.ui.servicecenter.customerorder

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.cynolia.android.R
import com.cynolia.android.base.BaseFragment
import com.cynolia.android.eventbus.CustomerOrderTabEvent
import com.cynolia.android.eventbus.CustomersSwitchEvent
import com.cynolia.android.net.request.CustomerOrderRequest
import com.cynolia.android.net.response.CustomerOrderDataList
import com.cynolia.android.net.response.CustomerOrderResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog
import com.cynolia.android.view.CustomerOrderHeaderView
import com.cynolia.android.view.CustomerOrderItemView
import com.cynolia.android.view.SmartFooter
import com.cynolia.android.view.divider.HorizontalRecyclerViewDividerItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 客户订单列表
 *
 */

// 客户订单状态类型
const val ALL_PAY_STATE = 1 // 全部
const val WAITING_PAY = 2 // 待支付
const val ALREADY_PAY = 3 // 已支付
const val ALREADY_CANCEL = 4// 已取消

// Bundle 传递参数
const val CUSTOMER_ORDER_STATE = "customer_order_state" // 客户订单状态
const val CUSTOMER_NAME = "customer_name" // 客户名称

// 分页相关
const val PAGE_SIZE = 20 // 每页20条
const val DEFAULT_PAGE_SIZE = 20

class CustomerOrderFragment: BaseFragment() {

    /**
     * A value of -1 means no trader filter: the request then sends null and the header shows the
     * all-customers label instead of mCustomerName.
     */
    private var mTraderId: Int? = null  // 公司ID
    /**
     * The default is overwritten in onCreate by the argument, which falls back to 0 when the
     * bundle lacks the key.
     */
    private var mState: Int? = ALL_PAY_STATE// 客户订单状态
    private var mCustomerName: String? = null  // 客户名称
    private var mEmptyView: View? = null // 空视图

    /**
     * Picks which callback getCallBack builds; it is cleared for every tab except the all-state
     * one, and by the first load-more, and nothing sets it back to true.
     */
    private var mIsShowWaitingDialog: Boolean = true // 是否显示网络加载框
    /**
     * Once a load-more sets this, later responses append instead of replacing; only
     * onCustomerSelected clears it.
     */
    private var mIsLoadMore: Boolean = false

    /**
     * The 1-based page number for the next request, incremented after each response that is not
     * yet the last page.
     */
    private var mPage = 1

    companion object {
        // @param state 客户订单状态（1全部  2待支付 3已支付 4已取消）
        // @param traderId 客户ID
        // @param customerName 客户名称
        fun getInstance(state: Int, vararg args: String): CustomerOrderFragment{
            val fragment = CustomerOrderFragment()
            val bundle = Bundle()
            bundle.putInt(CUSTOMER_ORDER_STATE, state)
            if(args.isNotEmpty()){
                // args[0] must be a decimal integer string, or toInt throws NumberFormatException;
                // for example, getInstance(ALL_PAY_STATE, "-1") yields the unfiltered
                // all-customers list.
                bundle.putInt("traderId", args[0].toInt())
            }
            if(args.size > 1){
                bundle.putString(CUSTOMER_NAME, args[1])
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, longer than the view, so
        // onCustomerSelected can run while no view exists and uses view?. for that reason.
        EventBus.getDefault().register(this)
        mState = arguments?.getInt(CUSTOMER_ORDER_STATE)
        mCustomerName  = arguments?.getString(CUSTOMER_NAME)
        // If getInstance got no args, Bundle.getInt returns 0 here, not -1, so the request is sent
        // with trader id 0 rather than null.
        mTraderId = arguments?.getInt("traderId")
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun getRootView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_customer_order, container, false)
    }

    override fun initListener() {
        // requireView means this must run after the view is created, which the base class is
        // expected to ensure before initListener.
        requireView().findViewById<RecyclerView>(R.id.customerOrderRV)?.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(HorizontalRecyclerViewDividerItem.Builder(context)
                    .color(Color.TRANSPARENT)
                    .sizeResId(R.dimen.px_20)
                    .showLastDivider()
                    .build())

            adapter = mAdapter
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
            setEnableRefresh(false)
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
            val footer = SmartFooter(activity)
            footer.setFinishMessage("没有更多订单了")
            setRefreshFooter(footer)
        }

        // Non-all tabs get no header and load their first page without the waiting dialog; the all
        // tab's header shows the customer name only when a trader id other than -1 is set.
        if(mState != ALL_PAY_STATE) {
            mIsShowWaitingDialog = false
        }else{
            mAdapter.addHeaderView(CustomerOrderHeaderView(requireContext(), if(mTraderId != -1)mCustomerName else getString(R.string.allCustomer), mTraderId))
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
            setOnLoadMoreListener {
                mIsShowWaitingDialog = false
                mIsLoadMore = true
                getCustomerOrderList()
            }
        }
    }

    override fun doLogic() {
        getCustomerOrderList()
    }

    /**
     * Layout id 0 is unused because onCreateDefViewHolder builds each row as a
     * CustomerOrderItemView in code, which is what lets convert cast itemView to that type.
     */
    var mAdapter:BaseQuickAdapter<CustomerOrderDataList, BaseViewHolder> = object : BaseQuickAdapter<CustomerOrderDataList, BaseViewHolder>(0) {
        override fun convert(helper: BaseViewHolder, item: CustomerOrderDataList?) {
            (helper.itemView as CustomerOrderItemView).update(item)
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return createBaseViewHolder(CustomerOrderItemView(mContext))
        }
    }

    private fun getCustomerOrderList(){
        // Trader id -1 becomes null in the request so the server does not filter by trader;
        // PAGE_SIZE is fixed at 20.
        CustomerOrderRequest().requestAsync(
            CustomerOrderRequest.Param(mState, if (mTraderId == -1) null else mTraderId, mPage, PAGE_SIZE),
            getCallBack()
        )
    }

    private fun getCallBack(): BaseCallback<CustomerOrderResponse>{
        // The waiting-dialog callback is used only while mIsShowWaitingDialog is true, and its
        // overrides run the same steps as the plain one after the super call.
        return if(mIsShowWaitingDialog){
            val dialog = activity?.let {
                WaitingDialog(it)
            }
            object : CallBackWithWD<CustomerOrderResponse>(dialog!!) {
                override fun onSuccess(
                    response: CustomerOrderResponse?,
                    userCore: UserCore?
                ) {
                    super.onSuccess(response, userCore)
                    // Responses arriving after the view is gone are dropped, because
                    // finishRefreshAndLoadMore calls requireView and would throw.
                    if (this@CustomerOrderFragment.view == null) return
                    finishRefreshAndLoadMore()
                    onRequestSuccess(response)
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    super.onException(exception, content)
                    if (this@CustomerOrderFragment.view == null) return
                    finishRefreshAndLoadMore(true)
                }
            }
        }else {
            object: BaseCallback<CustomerOrderResponse>(true){
                override fun onSuccess(
                    response: CustomerOrderResponse?,
                    userCore: UserCore?
                ) {
                    if (this@CustomerOrderFragment.view == null) return
                    finishRefreshAndLoadMore()
                    onRequestSuccess(response)
                }

                override fun onException(exception: BaseCallback.Exception, content: Any?) {
                    super.onException(exception, content)
                    if (this@CustomerOrderFragment.view == null) return
                    finishRefreshAndLoadMore(true)
                }
            }
        }
    }

    /**
     * 处理订单列表请求结果
     */
    private fun onRequestSuccess(response: CustomerOrderResponse?) {
        // A response without a list changes nothing, not even paging or the footer state.
        response?.data?.customerOrderDataList?.let {
            // Appended pages skip the total-count event and the empty-view handling, which only
            // concern the first page of a fresh load.
            if(mIsLoadMore){
                mAdapter.addData(it)
            }else{
                mAdapter.replaceData(it)
                // 总订单数量
                EventBus.getDefault().post(CustomerOrderTabEvent(response.data?.totalOrder))

                // 没有订单的展示
                if(it.isEmpty() && mPage == 1){
                    // Inflated once and reused on later empty results.
                    if(mEmptyView == null){
                        mEmptyView = layoutInflater.inflate(R.layout.empty_no_order, null, false)
                    }
                    if(mState != ALL_PAY_STATE){
                        mAdapter.emptyView = mEmptyView
                    }else{
                        mAdapter.setFooterView(mEmptyView)
                    }
                }else{
                    // 如果有数据，就移除 footer view
                    mAdapter.removeAllFooterView()
                }
            }

            // For example, with pages = 3 the first two responses raise mPage to 2 and 3, and the
            // third marks no more data; pages = 0 on page 1 also ends loading at once.
            if(mPage >= response.data!!.pages){// 当前页已到最后一页，表示没有更多数据
                requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
                    setNoMoreData(true)
                }
            }else{
                mPage++
            }
        }
    }

    /**
     * 切换客户列表
     */
    @Subscribe
    fun onCustomerSelected(event: CustomersSwitchEvent){
        // A null trader clears both id and name, so the next request carries a null trader id and
        // the header gets a null name.
        mTraderId = event.trader?.traderId
        mCustomerName = event.trader?.traderName
        // Other tabs only store the new trader here and keep their current rows until something
        // else reloads them.
        if (mState != null && mState == ALL_PAY_STATE){
            // The header layout's first child is the CustomerOrderHeaderView added in
            // initListener, so the cast holds only on the all tab.
            if (mAdapter.headerLayout != null && mAdapter.headerLayout.getChildAt(0) != null){
                (mAdapter.headerLayout.getChildAt(0) as CustomerOrderHeaderView).updateCustomer(mCustomerName, mTraderId)
            }
            // Resetting page, append flag and no-more-data makes the next response replace the
            // list and re-enables load-more.
            mPage = 1 // 初始化page
            mIsLoadMore = false
            view?.findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.setNoMoreData(false)
            getCustomerOrderList()
        }
    }

    /**
     * 刷新完成
     */
    private fun finishRefreshAndLoadMore(isException: Boolean? = false) {
        // Both the refresh and the load-more state are finished because callers don't track which
        // one was pending; false marks the attempt as failed.
        if(isException!!){
            requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
                finishRefresh(false)
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
                finishLoadMore(false)
            }
        }else {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
                finishRefresh()
            }
            requireView().findViewById<SmartRefreshLayout>(R.id.smartCustomerOrder)?.apply {
                finishLoadMore()
            }
        }
    }
}
