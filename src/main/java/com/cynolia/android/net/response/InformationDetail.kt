package com.cynolia.android.net.response

/**
 * Every field is nullable, so callers must handle each absent value.
 */
data class InformationDetail(
        // 资讯id
        var infoId: Int?,
        // 资讯标题
        var title: String?,
        // 浏览量
        var viewCounts: Long?,
        // 发布时间
        var publishTime: String?,
// 来源类型：1-来源文本 2-来源链接
        var sourceType: Int?,
// 来源类型文本
        var sourceValue: String?,
        // 内容
        var content: String?

) {


}
