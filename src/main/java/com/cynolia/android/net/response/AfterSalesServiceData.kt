/*
 * Wraps the list of after-sales service groups and defines their type codes.
 */
package com.cynolia.android.net.response

/**
 * 售后类型 申请售后
 */
const val APPLY_AFTER_SALE: Int = 1

/**
 * 售后类型 投诉处理
 */
const val COMPLAINT_SETTLEMENT: Int = 2

data class AfterSalesServiceData(
        var afterSalesServiceList: List<AfterSalesServiceList>?)
