/*
 * Handles the confirm action of a goods cluster dialog by re-requesting detail for its selected
 * SKU when isFresh is set, then always closing that dialog.
 */
package com.cynolia.android.ui.dialog

import android.app.Dialog
import com.solledex.widget.dialog.DialogListener

class GoodsClusterShowListener internal constructor(
    private val isFresh: Boolean,
    private val dialog: GoodsClusterDialog
) : DialogListener {
    override fun doEnter(view: Dialog?) {
        if (isFresh) {
            dialog.requestGoodsDetail(dialog.selectedSku,false)
        }
        dialog.dismiss()
    }
}
