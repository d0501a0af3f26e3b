/*
 * Looks up goods by SKU number through getGoodsBySkuNo, sending a Param holding only skuNo.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.GetGoodsBySkuResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class GetGoodsBySkuRequest : BaseRequest<GetGoodsBySkuRequest.Param, GetGoodsBySkuResponse>() {

  /**
   * skuNo is nullable and has no default.
   */
  data class Param(
    // 商品SKU编号
    var skuNo: String?
  )

  override fun getCall(): Call<GetGoodsBySkuResponse> {
    return getMAPI().getGoodsBySkuNo(getRequestBody())
  }
}
