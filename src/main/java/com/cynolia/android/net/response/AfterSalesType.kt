package com.cynolia.android.net.response

/**
 * 售后服务子类型实体
 */
data class AfterSalesType(
    var id: Int?,
    var name: String?,
    var isSelected: Boolean = false
)
