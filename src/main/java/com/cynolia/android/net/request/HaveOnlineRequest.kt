/*
 * Asks whether an order has an online contract, sending its order number to haveOnlineContract.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.HaveOnlineResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class HaveOnlineRequest : BaseRequest<HaveOnlineRequest.Param, HaveOnlineResponse>() {

  data class Param(
      var orderNo: String?
  )

  /**
   * The body comes from RequestBodyUtils.get(mParam) rather than getRequestBody().
   */
  override fun getCall(): Call<HaveOnlineResponse> {
    return getMAPI().haveOnlineContract(RequestBodyUtils.get(mParam))
  }


}
