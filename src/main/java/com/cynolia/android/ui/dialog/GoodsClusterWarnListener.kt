/*
 * Warning callbacks for a NumEditor quantity field; going past the purchase maximum shows a short
 * toast saying the quantity is out of range.
 */
package com.cynolia.android.ui.dialog

import com.solledex.widget.numeditor.NumEditor
import com.blankj.utilcode.util.ToastUtils

class GoodsClusterWarnListener internal constructor() : NumEditor.OnWarnListener {
    override fun onWarningForInventory(inventory: Int) {
    }

    override fun onWarningForBuyMax(max: Int) {
        ToastUtils.showShort("数量超出范围")
    }

}
