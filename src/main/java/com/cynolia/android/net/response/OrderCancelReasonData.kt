package com.cynolia.android.net.response

/**
 * Every field is nullable, so a reason may arrive without id or content.
 */
data class OrderCancelReasonData(
    var id: Int?, // 主键
    var content: String?, // 内容
    var updater: String?, // 后修人
    var creator: String?, // 创建人
    var addTime: String?, // 创建时间
    var modTime: String?, // 最后修改时间
    var isDel: String?, //  是否删除：否
)
