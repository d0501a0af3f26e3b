package com.cynolia.android.net.response

/**
 * 采购指南列表接口返回数据
 */
data class PurchaseGuideData(
    //总页数
    var pageCount: Int,
    //采购指南列表
    var purchaseList: List<PurchaseItemData>?,
    //精品采购指南
    var selectedPurchaseList: List<PurchaseItemData>?
)
