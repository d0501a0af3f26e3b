package com.cynolia.android.view.order

/**
 * Each value is the visible label of an order action, so rewording one changes the text users see.
 */
const val FUNCTION_TO_PAY = "去支付"
const val FUNCTION_TO_SIGN_CONTRACT = "签署合同"
const val FUNCTION_TO_BUY_AGING = "再次购买"
const val FUNCTION_TO_CHECK_CONTRACT = "查看合同"
const val FUNCTION_TO_DOWNLOAD_OUTBOUND = "下载出库单"
const val FUNCTION_TO_CONTINUE_PAY = "继续支付"
const val FUNCTION_TO_CANCEL_ORDER = "取消订单"
const val FUNCTION_TO_CHECK_AFTER_SALE = "查看售后"
const val FUNCTION_TO_APPLY_AFTER_SALE = "申请售后"
const val FUNCTION_TO_CHECK_INVOICE = "查看发票"
const val FUNCTION_TO_DELETE_ORDER = "删除订单"
const val FUNCTION_TO_CHECK_LOGISTIC = "查看物流"
