/*
 * Posts the cart's total item count from a CartCountResponse as a CartNumberChangeEvent on the
 * default EventBus; failures are ignored.
 */
package com.cynolia.android.ui.cart

import com.cynolia.android.eventbus.CartNumberChangeEvent
import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback

import org.greenrobot.eventbus.EventBus

/**
 * 用于更新购物车的数量
 */
class BadgeCallback : BaseCallback<CartCountResponse>() {

    override fun onSuccess(response: CartCountResponse?, userCore: UserCore?) {
        // Nothing is posted when the response, its data or totalCount is null.
        response?.data?.totalCount?.toInt()?.run {
            EventBus.getDefault().post(CartNumberChangeEvent(this))
        }
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {}

}
