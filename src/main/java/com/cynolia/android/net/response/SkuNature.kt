/*
 * Holds one SKU record from a network response; every field is nullable and mutable, so readers
 * must null-check before use.
 */
package com.cynolia.android.net.response

data class SkuNature(
    var bdMarketPrice:Double?,
    var costPrice:Double?,
    var isHot:Int?,
    var isNew:Int?,
    var isOnSale:Int?,
    var isOpShow:Int?,
    var isSeven:Int?,
    var memberPrice:Double?,
    var opDetails:String?,
    var salePrice:Double?,
    var showName:String?,
    var skuId:Int?,
    var skuName:String?,
    var skuNo:String?,
    var spuId:Int?,
    var yxgMarketPrice:Double?
)
