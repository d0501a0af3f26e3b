/*
 * Pairs a non-null purchase floor title with its non-null content text.
 */
package com.cynolia.android.net.response

data class PurchaseFloorData(
    //标题
    var purchaseFloorTitle: String,
    //内容
    var purchaseFloorContent: String,
)
