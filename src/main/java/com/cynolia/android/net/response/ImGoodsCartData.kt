package com.cynolia.android.net.response

/**
 * 客户在购物车中已选择的商品
 */
data class ImGoodsCartData(
    var skuId: Int?,
    var skuNo: String?,
    var skuName: String?,
    var imgUrl: String?,
    var errorMsg: String?,
    var erpUrl: String?,
    var wikiUrl: String?,
)
