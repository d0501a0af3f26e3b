/*
 * Signs for an order from a dialog, posting the order number to dialogSign.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.DialogSignResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class DialogSignRequest : BaseRequest<DialogSignRequest.Param, DialogSignResponse>() {
//弹窗签收请求参数
  data class Param(
      // 订单号
      var orderNo: String?
  )

  /**
   * The body is built with RequestBodyUtils.get(mParam) directly rather than through
   * getRequestBody().
   */
  override fun getCall(): Call<DialogSignResponse> {
    return getMAPI().dialogSign(RequestBodyUtils.get(mParam))
  }

}
