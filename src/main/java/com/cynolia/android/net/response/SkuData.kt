/*
 * Holds one SKU's identifiers, name, picture and market price, every field a non-null string.
 */
package com.cynolia.android.net.response

data class SkuData(
    var purchaseRelatedSku: String,
    var goodsPic: String,
    var skuName: String,
    var skuId: String,
    var skuNo: String,
    var marketPrice: String
)
