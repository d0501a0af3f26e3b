/*
 * Holds one page of orders, a more-pages flag, and two non-null total strings.
 */
package com.cynolia.android.net.response

data class OrderListData(
        var orderList: List<OrderDetailData>?,
        var hasNextPage: Boolean?,
        var totalPoint: String,
        var total: String,
        var orderLogisticDaysExplain: String?

)
