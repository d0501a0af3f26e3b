package com.cynolia.android.net.response

/**
 * 获取品牌列表的响应
 */
data class BrandListResponse(
    var data: ArrayList<Brand>?
) : BaseResponse()
