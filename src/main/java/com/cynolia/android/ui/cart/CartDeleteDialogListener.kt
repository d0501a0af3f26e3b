/*
 * Confirm-button listener for a batch cart delete: it passes the given ids to the fragment's
 * delete with the flag set to true.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog
import com.solledex.widget.dialog.DialogListener

/**
 * 购物车商品删除：确定按钮监听
 */
class CartDeleteDialogListener(private val fragment: CartFragment, private val ids:List<Int>) :
    DialogListener {
    override fun doEnter(dialog: Dialog?) {
        fragment.cartDeleteGoods(ids, true)
    }
}
