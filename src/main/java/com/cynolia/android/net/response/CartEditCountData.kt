package com.cynolia.android.net.response

/**
 * The gift state of a cart row after its count changed; each field replaces the row's own.
 */
data class CartEditCountData(
    var giftGoodsList: List<GiftGoodInfo>? = null,
    var isHaveGiftActivity: Int? = null,
    var giftGoodsActivityList: List<GiftGoodInfo>? = null,
    var giftThreshold: Int? = null,
    var giftGoodsUnit: String? = null,
    var giftThresholdGoodsList: List<String>? = null
)
