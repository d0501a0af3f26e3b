/*
 * Goods attribute data: parallel key and value lists plus a display string.
 */
package com.cynolia.android.net.response

data class GoodsStorage(
    /**
     * 商品属性字段表
     */
    var goodsStorageKey:List<String>?,
    /**
     * 商品属性值表
     */
    var goodsStorageValue:List<String>?,
    /**
     * 页面显示内容
     */
    var goodsStorageStr:String?
)
