/*
 * Wraps a single SkuInfoBean under the mutable skuInfo property.
 */
package com.cynolia.android.net.response

data class SkuInfoData(var skuInfo: SkuInfoBean)
