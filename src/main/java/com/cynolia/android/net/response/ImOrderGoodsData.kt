/*
 * One purchased item of an order, with quantity as an Int and amount kept as a String.
 */
package com.cynolia.android.net.response

data class ImOrderGoodsData(
        var skuNo: String,//商品编号
        var goodsName: String,//加入匿名静脉留置针引...赠品[产品备注]
        var goodsNum: Int,//购买数量
        var salesMoney: String,//商品金额
        var skuImage: String
)
