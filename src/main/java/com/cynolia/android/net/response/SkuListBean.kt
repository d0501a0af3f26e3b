/*
 * Carries one SKU's listing fields, all of them nullable strings.
 */
package com.cynolia.android.net.response

data class SkuListBean(
    var contractId:String?,
    var imgUrl: String?,
    var marketPrice: String?,
    var onSaleFlag: String?,
    var showModel: String?,
    var skuId: String?,
    var skuNo: String?
)
