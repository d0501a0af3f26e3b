/*
 * Pairs an order count with the order status being counted.
 */
package com.cynolia.android.net.response

data class OrderCountData(
    //订单数量
    var count: Int?,
    //1004待付款2004待审核3004已审核未发货7004待质检9004质检不合格，待驳回。
    // 售后订单状态
    var orderStatus: Int?)
