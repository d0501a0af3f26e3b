package com.cynolia.android.net.response

/**
 * 品牌信息
 */
data class BrandInfo(
    var brandId: Int?,
    var brandName: String?,
    var logoURI: String?,
    var isActive: Int?,
    var isOnShow: Int?
)
