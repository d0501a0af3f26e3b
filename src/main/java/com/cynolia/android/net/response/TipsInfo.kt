package com.cynolia.android.net.response

/**
 * @description 在线议价详情tipsInfo实体
 */
data class TipsInfo(
    var infoList:MutableList<TipsInfoItem>
)
