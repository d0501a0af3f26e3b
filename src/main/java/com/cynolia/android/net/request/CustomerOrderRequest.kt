/*
 * Requests one page of a customer's orders, filtered by status type and trader, through
 * customerOrderList.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CustomerOrderResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 客户订单列表
 */
class CustomerOrderRequest : BaseRequest<CustomerOrderRequest.Param, CustomerOrderResponse>() {

  /**
   * Every field is nullable with no default, so callers pass all four explicitly.
   */
  data class Param(
    // 订单状态
    var type: Int?,
    // 商户ID
    var traderId: Int?,
    var pageNo: Int?,
    var pageSize: Int?
  )

  override fun getCall(): Call<CustomerOrderResponse> {
    return getMAPI().customerOrderList(getRequestBody())
  }
}
