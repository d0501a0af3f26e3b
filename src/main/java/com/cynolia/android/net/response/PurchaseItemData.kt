/*
 * Summarizes one purchase guide, as listed among the related guides in a guide's detail.
 */
package com.cynolia.android.net.response

data class PurchaseItemData(
    var purchaseId: String,
    var purchaseTitle: String,
    var purchaseSeoTips: String,
    var purchaseFloorTitle: List<String>,
    var purchasePictureUrl: String
)
