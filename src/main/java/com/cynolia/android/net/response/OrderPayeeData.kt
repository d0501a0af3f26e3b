package com.cynolia.android.net.response

/**
 * Amounts are text as the server sends them.
 */
data class OrderPayeeData(
    var money: String?, //订单待支付金额
    var oweAmount: String?, //欠款金额
    var paidAmount: String?, //已支付金额
    var creditPaidAmount: String?, //账期支付金额
    var realPaidAmount: String? //实际支付金额
)
