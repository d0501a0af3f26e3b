package com.cynolia.android.net.response

/**
 * goodsNum is a String, not a number; only giftFlag may be null.
 */
class AfterSaleGoodData(
    var goodsNum: String, //商品数量

    var goodsDomain: String, //图片域名

    var goodsUri: String, //商品图片

    var goodsSku: String, //商品sku

    var giftFlag: String? //是否是赠品类型

)
