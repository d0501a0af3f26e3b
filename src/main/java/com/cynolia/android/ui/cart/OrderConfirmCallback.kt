/*
 * Passes the order confirmation cart response to the submission screen once the base callback has
 * handled the load container.
 */
package com.cynolia.android.ui.cart

import android.view.View

import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer

/**
 * The view passed in must be a LoadContainer, or the cast throws.
 */
class OrderConfirmCallback(private val activity: SubmitOrderActivity, view: View) : CallBackWithLC<CartResponse>(view as LoadContainer) {
    override fun onSuccess(response: CartResponse?, userCore: UserCore?) {
        super.onSuccess(response, userCore)
        activity.updateData(response)
    }
}
