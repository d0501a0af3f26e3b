package com.cynolia.android.eventbus

/**
 *
 * @description 商品列表退出编辑模式
 *
 */
class MoreGoodsExitEvent(
    var isShow: Boolean
)
