package com.cynolia.android.eventbus

import com.cynolia.android.net.response.GoodsDetailData

/**
 * Description    商品数据改变通知
 */
data class GoodsDataChangeEvent constructor(var data: GoodsDetailData?)
