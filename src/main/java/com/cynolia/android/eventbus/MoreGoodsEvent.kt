package com.cynolia.android.eventbus

/**
 *
 * @description 前往商品列表
 *
 */
class MoreGoodsEvent
