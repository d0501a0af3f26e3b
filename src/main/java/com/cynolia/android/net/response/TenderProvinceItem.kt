package com.cynolia.android.net.response

/**
 * 招标省份item
 */
data class TenderProvinceItem(
    var provinceId:Int?,
    var provinceName:String?
)
