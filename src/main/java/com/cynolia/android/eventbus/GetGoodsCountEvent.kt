package com.cynolia.android.eventbus

/**
 * Description    筛选items获取商品数量
 */
class GetGoodsCountEvent constructor(var isHideCategoryList:Boolean? = false)
