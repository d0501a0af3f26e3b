/*
 * Warn listener for the quantity editor: going over the buy maximum shows a short toast, and the
 * inventory warning does nothing.
 */
package com.cynolia.android.ui.cart

import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ToastUtils

/**
 * 数量编辑监听
 *
 */
class CartNumWarnListener : NumEditor.OnWarnListener {
    override fun onWarningForBuyMax(maxNum: Int) {
        ToastUtils.showShort("数量超出范围")
    }

    override fun onWarningForInventory(inventory: Int) {

    }

}
