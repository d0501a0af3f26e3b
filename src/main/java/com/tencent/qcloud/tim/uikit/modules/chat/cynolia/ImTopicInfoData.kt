package com.tencent.qcloud.tim.uikit.modules.chat.cynolia

/**
 * 专题返回数据结构实体类
 */
data class ImTopicInfoData(
    var specialName: String?,
    var specialTitle: String?,
    var specialUrl: String?, //专题对应的地址
    var modeImageHeader: String?,
)
