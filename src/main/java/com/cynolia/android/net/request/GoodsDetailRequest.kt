/*
 * Requests goods detail for a SKU, with city, activity ID and limit type, through
 * requestGoodsDetail.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.GoodsDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class GoodsDetailRequest : BaseRequest<GoodsDetailRequest.Param, GoodsDetailResponse>() {

  /**
   * All four fields are nullable and must be passed; none has a default.
   */
  data class Param(
    var skuNo: String?,
    var cityId: Int?,
    var activeId: String?,
    var limitType: String?
  )

  override fun getCall(): Call<GoodsDetailResponse> {
    return getMAPI().requestGoodsDetail(getRequestBody())
  }
}
