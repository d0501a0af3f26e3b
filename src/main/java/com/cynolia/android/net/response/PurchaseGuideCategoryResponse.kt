package com.cynolia.android.net.response

/**
 * 采购指南分类返回数据
 */
data class PurchaseGuideCategoryResponse(
    var data: List<FilterCategoryBean>?
) : BaseResponse()
