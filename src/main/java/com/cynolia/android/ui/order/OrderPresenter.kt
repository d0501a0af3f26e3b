/*
 * Drives the order screens: it sends order requests asynchronously and hands each result to the
 * OrderContact.View, which also supplies the tab index, the list type and the empty-state
 * container. Paging state lives in currentPageNum, which every list load shares: a page-one load
 * resets it to 1, a later-page load advances it, and the failure callbacks roll it back. Cancel,
 * delete and buy-again results reach the view through callbacks such as onOrderStateChange. A
 * successful cancel and a confirmed buy-again also send a tracking record through StatMap.
 * Buy-again uses two requests: a check whose result goes to checkBuyAgainSuccess, and a confirm
 * whose result goes to confirmBuyAgainSuccess.
 */
package com.cynolia.android.ui.order

import android.content.Context
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.net.request.OrderBuyAgainConfirmRequest
import com.cynolia.android.net.request.OrderBuyAgainRequest
import com.cynolia.android.net.request.OrderCancelReasonRequest
import com.cynolia.android.net.request.OrderCancelRequest
import com.cynolia.android.net.request.OrderDeleteRequest
import com.cynolia.android.net.request.OrderDetailRequest
import com.cynolia.android.net.request.OrderListRequest
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.OrderBugAgainResponse
import com.cynolia.android.net.response.OrderCancelReasonResponse
import com.cynolia.android.net.response.OrderDetailResponse
import com.cynolia.android.net.response.OrderListResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.stat.StatMap
import com.cynolia.android.stat.StatSpm
import com.cynolia.android.stat.bean.OrderCancelTrackData
import com.cynolia.android.util.MtjUtil
import org.json.JSONObject

/**
 * mCtx is used only for the MtjUtil event sent on each list load.
 */
class OrderPresenter constructor(private val mCtx: Context, val view: OrderContact.View) {

    /**
     * Holds the page number of the most recent list request. For example, a page-one load sets it
     * to 1 and the next later-page load makes it 2; if that load fails it returns to 1.
     */
    var currentPageNum = 1
    /**
     * Page size used by the public overload; callers of that overload cannot change it.
     */
    private val mPageSize = 20

    /**
     * Public entry point that fixes the page size at mPageSize (20); fromType defaults to 0.
     */
    fun requestOrderList(isPageOne: Boolean, showLoading: Boolean, fromType: Int = 0, pointId: String?) {
        requestOrderList(isPageOne, mPageSize, showLoading, fromType,pointId)
    }

    /**
     * 加载订单列表数据
     *
     * @param isPageOne 是否是首页
     * @param pageSize 自定义每页数据条数
     */
    private fun requestOrderList(isPageOne: Boolean, pageSize: Int, isShowLoading: Boolean, fromType: Int = 0, pointId: String?) {
        // The event reports the tab as 1-based, so tab index 0 is sent as "1".
        MtjUtil.onEvent(mCtx, "100301", hashMapOf("Tab" to "${view.getOrderTabIndex() + 1}"))
        // The counter moves before the request is sent; a failed later page moves it back.
        if (isPageOne) {
            currentPageNum = 1
        } else {
            ++currentPageNum
        }
        // The page this call asked for is captured here so that rollback can tell whether another
        // load has moved the counter since.
        val requestedPageNum = currentPageNum
        if (isShowLoading) view.getEmptyContainer().showLoading()
        // fromType 1 forces list type 5 whatever the tab is; any other value uses the view's
        // current list type.
        val orderListType = if (fromType == 1) {
            5
        } else {
            view.getOrderListType()
        }
        // fromType goes to the request constructor as well as choosing the list type above.
        OrderListRequest(fromType).requestAsync(
            OrderListRequest.Param(orderListType, currentPageNum, pageSize,pointId),
            object : CallBackWithLC<OrderListResponse>(view.getEmptyContainer()) {
                override fun onSuccess(t: OrderListResponse?, userCore: UserCore?) {
                    // The super call runs before the view is told, so the base callback deals with
                    // the empty container first; t?.data may be null and is passed on as is.
                    super.onSuccess(t, userCore)
                    view.getOrderListSuccess(t?.data)
                }
                override fun onBusinessException(
                    exception: Exception,
                    t: OrderListResponse?
                ) {
                    super.onBusinessException(exception, t)
                    restorePageNum(isPageOne, requestedPageNum)
                    view.getOrderListFailed(t?.code, t?.message)
                }
                // A non-business failure only rolls the page back, and the view gets no callback
                // beyond what the base class does.
                override fun onException(exception: Exception, content: Any?) {
                    super.onException(exception, content)
                    restorePageNum(isPageOne, requestedPageNum)
                }
            }
        )
    }

    /**
     * Only later-page loads are undone, and only while the counter still equals the page this
     * request asked for. For example, if page 3 fails while the counter is 3, it goes back to 2;
     * if a page-one load has already reset it to 1, it stays at 1.
     */
    private fun restorePageNum(isPageOne: Boolean, requestedPageNum: Int) {
        if (!isPageOne && currentPageNum == requestedPageNum) {
            currentPageNum = requestedPageNum - 1
        }
    }

    /**
     * 加载订单详情数据
     */
    fun requestOrderDetailInfo(orderNo: String?, pos: Int) {
        // orderNo and pos are handed back with the data so the view can tell which row the result
        // belongs to; success does not call super.
        OrderDetailRequest().requestAsync(OrderDetailRequest.Param(orderNo), object :
            BaseCallback<OrderDetailResponse>() {
            override fun onSuccess(t: OrderDetailResponse?, userCore: UserCore?) {
                view.getOrderDetailSuccess(t?.data, orderNo, pos)
            }
            override fun onBusinessException(exception: Exception, t: OrderDetailResponse?) {
                super.onBusinessException(exception, t)
                view.getOrderDetailFailed(t?.code, t?.message)
            }
        })
    }

    /**
     * 加载订单取消原因列表
     */
    fun requestOrderCancelReason(orderNo: String?) {
        // The request body is an empty Any(), so orderNo is not sent and is only handed back to
        // the view. Only onException reports a failure; business errors go to the base class
        // alone.
        OrderCancelReasonRequest().requestAsync(Any(), object :
            BaseCallback<OrderCancelReasonResponse>() {
            override fun onSuccess(t: OrderCancelReasonResponse?, userCore: UserCore?) {
                view.getCancelReasonSuccess(t?.data, orderNo)

            }
            override fun onException(exception: Exception, content: Any?) {
                super.onException(exception, content)
                view.getCancelReasonFailed()
            }
        })
    }

    /**
     * 取消订单（注意要引用订单取消原因）
     */
    fun requestCancelOrder(reason: String?, orderNo: String?, state: Int?) {
        // On success, the steps run in this order: tracking, toast, state 6, then onCancelDone.
        OrderCancelRequest().requestAsync(
            OrderCancelRequest.Param(orderNo, reason, state),
            object : BaseCallback<BaseResponse>() {
                override fun onSuccess(t: BaseResponse?, userCore: UserCore?) {
                    statOrderCancel(orderNo)
                    ToastUtils.showShort("取消成功")
                    // 6: 订单已取消
                    view.onOrderStateChange(6)
                    view.onCancelDone()
                }

                override fun onBusinessException(
                    exception: Exception,
                    t: BaseResponse?
                ) {
                    super.onBusinessException(exception, t)
                    // A business failure reloads page one with no loading view, fromType 0 and an
                    // empty pointId, which resets currentPageNum to 1; onCancelDone is not called
                    // on this path.
                    requestOrderList(true, false,0,"")
                }

                override fun onException(
                    exception: Exception,
                    content: Any?
                ) {
                    // A non-business failure ends the cancel flow without reloading the list.
                    super.onException(exception, content)
                    view.onCancelDone()
                }
            }
        )
    }

    /**
     * 删除订单
     */
    fun requestDeleteOrder(orderNo: String?) {
        // On success the view gets state -1, the same value used for an order that no longer
        // exists.
        OrderDeleteRequest().requestAsync(OrderDeleteRequest.Param(orderNo), object :
            BaseCallback<BaseResponse>() {
            override fun onSuccess(t: BaseResponse?, userCore: UserCore?) {
                ToastUtils.showShort("删除成功")
                // -1: 订单已删除
                view.onOrderStateChange(-1)
            }

            override fun onBusinessException(exception: Exception, t: BaseResponse?) {
                super.onBusinessException(exception, t)
                // Only a failure saying the order is already gone reports state -1; others keep it listed.
                if (t?.code == "NO_ORDER_DETAIL" || t?.code == "ORDER_STATUS_ERR") view.onOrderStateChange(-1)
            }
        })
    }

    /**
     * 检测是否可以再次购买接口
     */
    fun requestOrderBuyAgain(orderNo: String?) {
        OrderBuyAgainRequest().requestAsync(OrderBuyAgainRequest.Param(orderNo), object :
            BaseCallback<OrderBugAgainResponse>() {
            override fun onSuccess(t: OrderBugAgainResponse?, userCore: UserCore?) {
                view.checkBuyAgainSuccess(t?.data, orderNo)
            }

            // super is not called here, so buyAgainFailed alone handles the error; it receives the
            // response data and the orderNo.
            override fun onBusinessException(
                exception: Exception,
                t: OrderBugAgainResponse?
            ) {
                view.buyAgainFailed(t?.code, t?.message, t?.data, orderNo)
            }
        })
    }

    /**
     * 再次购买接口
     */
    fun requestOrderBuyAgainConfirm(orderNo: String?) {
        OrderBuyAgainConfirmRequest().requestAsync(OrderBuyAgainConfirmRequest.Param(orderNo), object :
            BaseCallback<BaseResponse>() {
            // The view is notified before the tracking record is sent.
            override fun onSuccess(t: BaseResponse?, userCore: UserCore?) {
                view.confirmBuyAgainSuccess(t)
                statOrderBuyAgain(orderNo)
            }
            override fun onBusinessException(
                exception: Exception,
                t: BaseResponse?
            ) {
                // Unlike the check request, no data is passed on failure.
                view.buyAgainFailed(t?.code, t?.message, null, orderNo)
            }
        })
    }

    /**
     * 取消订单
     */
    private fun statOrderCancel(orderNo: String?) {
        // Gson serializes an OrderCancelTrackData in which only orderNo is set.
        StatMap.stat(GsonUtils.toJson(OrderCancelTrackData().apply {
            this.orderNo = orderNo
        }), spm = StatSpm.orderCancel)
    }
    /**
     * 再次购买
     */
    private fun statOrderBuyAgain(orderNo: String?) {
        // JSONObject.put returns the same object, so run yields it and toString gives the payload.
        // A null orderNo removes the key, which leaves "{}".
        StatMap.stat(JSONObject().run {
            put("orderNo", orderNo)
        }.toString(), spm = StatSpm.orderBuyAgain)
    }

}
