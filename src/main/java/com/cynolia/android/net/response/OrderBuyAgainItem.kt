package com.cynolia.android.net.response

/**
 * 购买过的商品
 * */
data class OrderBuyAgainItem(var skuId: String?,
                             var skuNo: String?,
                             var skuName: String?,
                             var imgUrl: String?)
