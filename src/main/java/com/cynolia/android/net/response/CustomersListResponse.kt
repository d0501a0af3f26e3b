package com.cynolia.android.net.response

/**
 * 最顶的企业列表请求.
 */
data class CustomersListResponse(
    var data:CustomersListData?
) : BaseResponse()
