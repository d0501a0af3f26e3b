/*
 * Callback for a CartResponse request tied to SubmitOrderActivity, built on CallBackWithLC with
 * the given load container; each override calls super first. On success the response goes to
 * activity.updateData; onException restores adapter goods counts and redraws the list;
 * onBusinessException shows a one-button XDialog for two known codes, whose confirm refreshes the
 * cart and closes the activity, or else a toast.
 */
package com.cynolia.android.ui.cart

import android.view.View

import com.solledex.widget.dialog.XDialog
import com.blankj.utilcode.util.ToastUtils
import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithLC
import com.cynolia.android.view.LoadContainer

/**
 * The non-null cast throws when loadContainer is null or is not a LoadContainer, so construction
 * fails instead of the request.
 */
class SubmitOrderCallBack(private val activity: SubmitOrderActivity, loadContainer: View?) : CallBackWithLC<CartResponse>(loadContainer as LoadContainer) {

    override fun onSuccess(response: CartResponse?, userCore: UserCore?) {
        super.onSuccess(response, userCore)
        activity.updateData(response)
    }

    override fun onException(exception: BaseCallback.Exception, content: Any?) {
        super.onException(exception, content)
        // Roll back goods counts that were changed before the failed request
        activity.mAdapter.data?.forEach {
            // count serves only as a null check: items whose lastGoodsCount is null keep their
            // current goodsCount.
            val count = it.lastGoodsCount?.toInt()
            if (count != null) {
                it.goodsCount = it.lastGoodsCount
                // Clearing lastGoodsCount means a second failure finds nothing left to roll back
                // for this item.
                it.lastGoodsCount = null
            }
        }
        activity.mAdapter.notifyDataSetChanged()
    }

    override fun onBusinessException(exception: BaseCallback.Exception, response: CartResponse?) {
        super.onBusinessException(exception, response)
        // A null response has a null code, so it falls through to the else branch.
        when(response?.code) {
            "GOODS_BN_ERROR_NO_AUTH" -> XDialog(activity)
                .setTitle("当前账号无权限，无法购买")
                .setTitleBold(false)
                .setEnterText("我知道了")
                .setCancelText("")
                .setListener(CallBackDialogListener1(activity))
                .build()
            "GOODS_BN_SUBMIT_ERROR_EXPIRED" -> XDialog(activity)
                .setTitle("订单中有失效商品，请重新选择商品再试")
                .setTitleBold(false)
                .setEnterText("返回修改")
                .setCancelText("")
                .setListener(CallBackDialogListener2(activity))
                .build()
            else -> {
                ToastUtils.showShort(response?.message)
            }
        }
    }
}
