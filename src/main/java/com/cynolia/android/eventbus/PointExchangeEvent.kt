package com.cynolia.android.eventbus

import com.cynolia.android.net.response.GoodsInfo

/**
 *
 * @description 积分兑换事件
 *
 */
class PointExchangeEvent(
    var goodsInfo: GoodsInfo?
)
