/*
 * When the buy-now confirmation is entered, builds an order-page intent for the SKU chosen in the
 * dialog and its limited activity, starts SubmitOrderActivity from the dialog, then closes the
 * dialog.
 */
package com.cynolia.android.ui.dialog

import android.app.Dialog
import android.content.Intent

import com.solledex.widget.dialog.DialogListener
import com.cynolia.android.net.response.BuyImmediatelyVerificationResponse
import com.cynolia.android.ui.cart.SubmitOrderActivity

class BuyImmediatelyActiveStockListener(
    private val dialog: GoodsClusterDialog,
    private val response: BuyImmediatelyVerificationResponse?
) : DialogListener {
    override fun doEnter(view: Dialog?) {
        val intent = Intent(dialog.context, SubmitOrderActivity::class.java).also {
            it.putExtra("order_page_src", 2)
            // selectedSku is the value SkuAttrTagAdapter writes when a SKU tag is picked.
            it.putExtra("buy_now_sku_no", dialog.selectedSku)
            it.putExtra("activity_id", dialog.mData?.limitInfo?.activityId)
            // The quantity is the active available stock from the verification response; it is
            // null when the response, its data or its limit info is missing.
            it.putExtra("buy_now_goods_count", response?.data?.limitInfo?.activeAvailableStock)
        }
        dialog.startActivity(intent)
        dialog.dismiss()
    }
}
