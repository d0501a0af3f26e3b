/*
 * Carries one point-exchange order as plain data: goods, counts, points, order number and time,
 * all nullable and mutable.
 */
package com.cynolia.android.net.response

data class PointExchangeData(
        var orderTime: String?,
        var goodsPic: String?,
        var goodsTitle: String?,
        var lastGoodsCount: Int?,
        var goodsPoint: Int?,
        var goodsCount: Int?,
        var orderPoint: Int?,
        var orderNo: String?,
)
