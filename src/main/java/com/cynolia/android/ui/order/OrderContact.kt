package com.cynolia.android.ui.order

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.OrderBuyAgainData
import com.cynolia.android.net.response.OrderCancelReasonData
import com.cynolia.android.net.response.OrderDetailData
import com.cynolia.android.net.response.OrderListData
import com.cynolia.android.view.LoadContainer

/**
 * Defines the contract between the order list screen and [OrderPresenter].
 */
interface OrderContact {

    interface View {
        /**
         * 当前订单tab的序号（从0开始）
         */
        fun getOrderTabIndex(): Int

        /**
         * 当前tab对应的订单列表类型
         */
        fun getOrderListType(): Int

        /**
         * The container that shows loading, content and the error view of the list.
         */
        fun getEmptyContainer(): LoadContainer

        /**
         * 订单列表
         */
        fun getOrderListSuccess(data: OrderListData?)

        fun getOrderListFailed(errorCode: String?, errMsg: String?)

        /**
         * 订单详情; orderNo and pos name the row that asked for it.
         */
        fun getOrderDetailSuccess(data: OrderDetailData?, orderNo: String?, pos: Int)

        fun getOrderDetailFailed(errorCode: String?, errMsg: String?)

        /**
         * 订单取消原因列表
         */
        fun getCancelReasonSuccess(data: List<OrderCancelReasonData>?, orderNo: String?)

        fun getCancelReasonFailed()

        /**
         * The cancel flow has ended, whether or not the order was cancelled.
         */
        fun onCancelDone()

        /**
         * 订单状态变化: 6 已取消, -1 已删除
         */
        fun onOrderStateChange(newState: Int?)

        /**
         * 再次购买检测通过
         */
        fun checkBuyAgainSuccess(data: OrderBuyAgainData?, orderNo: String?)

        /**
         * 再次购买检测或确认失败; data is null when the confirmation failed.
         */
        fun buyAgainFailed(code: String?, message: String?, data: OrderBuyAgainData?, orderNo: String?)

        /**
         * 再次购买确认成功
         */
        fun confirmBuyAgainSuccess(response: BaseResponse?)
    }
}
