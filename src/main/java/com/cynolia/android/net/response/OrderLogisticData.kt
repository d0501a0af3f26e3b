/*
 * Describes one order's shipment: carrier fields, state and add time, with nested tracking-detail
 * and goods lists, all nullable.
 */
package com.cynolia.android.net.response

data class OrderLogisticData (
        var accountId: String?,
        var orderNo: String?,
        var logisticsNo: String?,
        var logisticsType: Int?,
        var logisticsCode: String?,
        var logisticsName: String?,
        var logisticsList: ArrayList<LogisticDetail>?,
        var goodsList: ArrayList<LogisticGoods>?,
        var state: String?,
        var addTime: String?
)
