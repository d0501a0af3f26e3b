/*
 * Carries one goods item's pictures, prices and stock, and works out whether it can be bought and
 * the largest quantity allowed.
 */
package com.cynolia.android.net.response

data class GoodsInfo(
    var goodsPic: List<String>?,
    var goodsTitle: String?,
    var goodsDetail: GoodsDetail?,
    var marketPrice: String?,
    var goodsPoint: String?,
    var goodsCount: Int? = 1,
    //上次改变之前的数字
    var lastGoodsCount: Int? = 1,
    var exchangeMaxNum: Int?,
    var stockNum: Int?,
    var goodsStatus: String?,
) {
    fun unPurchasable(): Boolean {
        return stockNum == 0 || exchangeMaxNum == 0
    }

    fun getLimitNum(): Int {
        // A null value counts as 0 here, so stock 5 with a maximum of 3 gives 3, and a null stock
        // gives 0.
        return minOf(stockNum ?: 0, exchangeMaxNum ?: 0)   //取两者 最小值
    }
}
