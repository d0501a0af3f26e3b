/*
 * Callback for a cart quantity edit request, with the wait dialog passed to the CallBackWithWD
 * base. On success it stores the new count on goods, copies the gift fields from the response onto
 * item and redraws that row. On failure it sets the editor back to the count from before the edit.
 */
package com.cynolia.android.ui.cart

import com.solledex.widget.numeditor.NumEditor
import com.chad.library.adapter.base.BaseViewHolder
import com.cynolia.android.net.response.CartEditCountResponse
import com.cynolia.android.net.response.Goods
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.android.net.tool.CallBackWithWD
import com.cynolia.android.ui.dialog.WaitingDialog

/**
 * 编辑数量结果回调
 * @param goods Goods
 * @param dest Int 目标数量
 * @param item Goods
 * @param adapter CartAdapter
 * @param helper BaseViewHolder
 * @param editor NumEditor
 * @param pre Int 修改前的数量，失败时恢复
 * @param wd WaitingDialog?
 */
class CartEditCountCallback(
    private val goods: Goods,
    private val dest: Int,
    private val item: Goods,
    private val adapter: CartAdapter,
    private val helper: BaseViewHolder,
    private val editor: NumEditor,
    private val pre: Int,
    wd: WaitingDialog
) :
    CallBackWithWD<CartEditCountResponse>(wd) {
    override fun onSuccess(t: CartEditCountResponse?, userInfo: UserCore?) {
        super.onSuccess(t, userInfo)
        // goods changes only here, after the server accepts the new count, so a failed request
        // leaves the model at the old count.
        goods.goodsCount = dest
        // Each gift field is overwritten even when the response or its data is null, which clears
        // that field to null.
        item.giftGoodsList = t?.data?.giftGoodsList
        item.isHaveGiftActivity = t?.data?.isHaveGiftActivity
        item.giftGoodsActivityList = t?.data?.giftGoodsActivityList
        item.giftThreshold = t?.data?.giftThreshold
        item.giftGoodsUnit = t?.data?.giftGoodsUnit
        item.giftThresholdGoodsList = t?.data?.giftThresholdGoodsList
        adapter.notifyItemChanged(helper.layoutPosition)
    }

    override fun onException(exceptionCode: BaseCallback.Exception, des: Any?) {
        super.onException(exceptionCode, des)
        // Only the editor is reset; goods.goodsCount was never changed on this path.
        editor.setNum(pre)
    }
}
