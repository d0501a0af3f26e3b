package com.cynolia.android.net.response

/**
 *@title 我的-常购品类入口
 */
data class OftenBuyGoodsEntranceData(
    var isShow: Int?, //0 隐藏 1显示
    var showCategoryNum: String? //品类文案
)
