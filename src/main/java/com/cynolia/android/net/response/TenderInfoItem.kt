package com.cynolia.android.net.response

/**
 * 招标列表返回数据item
 */
data class TenderInfoItem(
    var infoId: Int?,
    var infoType:String?,
    var infoTitle:String?,
    var area:String?,
    var pushTimeStr:String?
)
