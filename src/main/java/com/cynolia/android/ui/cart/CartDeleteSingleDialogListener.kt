/*
 * Confirm-button listener that deletes the single cart row at the given position, passing the flag
 * as false.
 */
package com.cynolia.android.ui.cart

import android.app.Dialog
import com.solledex.widget.dialog.DialogListener

/**
 * 购物车商品单个删除：确定按钮监听
 */

class CartDeleteSingleDialogListener( private val fragment: CartFragment,private val position: Int) :
    DialogListener {
    override fun doEnter(dialog: Dialog?) {
        val goods = fragment.mAdapter.data[position]
        // A row without a carMxId is sent as id -1.
        val ids = listOf(goods.carMxId?: -1)
        fragment.cartDeleteGoods(ids, false)
    }
}
