/*
 * Sends an order-cancel request for the chosen cancel reason, using the activity's orderNo, the
 * reason text at the picked index and its newOrderState, and lets CancelOrderCallback handle the
 * reply.
 */
package com.cynolia.android.ui.order

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.net.request.OrderCancelRequest
import com.cynolia.android.ui.adapter.AdapterClickListener

class CancelReasonClickListener(
        private val activity: OrderDetailActivity,
        private val reasonList: List<String>?
) : AdapterClickListener {
    override fun itemClick(position: Int) {
        when (position) {
            -1 -> {
                ToastUtils.showShort("请选择取消订单的原因")
            }
            else -> {
                // Position must be a valid index into reasonList; a null list sends a null reason.
                OrderCancelRequest().requestAsync(
                        OrderCancelRequest.Param(activity.orderNo, reasonList?.get(position), activity.newOrderState),
                        CancelOrderCallback(activity)
                )
            }
        }
    }
}
