/*
 * Combines the nullable pack, after-sale and storage attributes of one goods item.
 */
package com.cynolia.android.net.response

data class GoodsAttrCombine(
    var goodsPack: GoodsPack?,
    var goodsAfterSale: GoodsAfterSale?,
    var goodsStorage: GoodsStorage?
)
