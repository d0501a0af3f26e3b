package com.cynolia.android.net.response

/**
 * 企业数据封装.
 */
 data class CustomersListData (
    var traderDataList:List<TraderDataList>?
)
