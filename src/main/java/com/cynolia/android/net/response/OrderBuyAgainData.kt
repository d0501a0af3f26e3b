package com.cynolia.android.net.response

/**
 * @Description: 常规再次购买
 */
data class OrderBuyAgainData(
    /**
     * 无效sku列表
     */
    var invalidSkuList: ArrayList<OrderBuyAgainItem>?,
)
