package com.cynolia.android.net.response

/**
 * Prices arrive as strings, and both picture URL fields are nullable.
 */
data class TenderGoods(var skuId: String?/*招标商品id*/, var skuNo: String?/*招标商品型号*/, var skuName: String?/*招标商品名称*/,
                       var jxMarketPrice: String?/*招标商品市场价格*/, var price: String?/*招标商品价格*/,
                       var skuPicUrl: String?/*招标商品图片 */, var picUrl: String?)
