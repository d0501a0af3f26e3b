package com.cynolia.android.net.response

/**
 * 获取购物车商品数
 */
class CartCountData{
    /**
     * 购物车商品总数
     */
    var totalCount:Int? = null
}
