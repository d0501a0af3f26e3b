/*
 * Handles the reply to an order-cancel request by driving the order detail screen: success calls
 * statOrderDelete, shows a toast and reloads the order, while a business error keeps the base
 * handling and also reloads.
 */
package com.cynolia.android.ui.order

import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

class CancelOrderCallback(private val activity: OrderDetailActivity) : BaseCallback<BaseResponse>() {

    override fun onSuccess(response: BaseResponse?, userCore: UserCore?) {
        activity.statOrderDelete()
        ToastUtils.showShort("取消成功")
        // Both the success and error paths reload the order, so the screen shows the server's
        // current state.
        activity.requestOrderDetail()
    }

    override fun onBusinessException(exception: Exception, response: BaseResponse?) {
        super.onBusinessException(exception, response)
        activity.requestOrderDetail()
    }

}
