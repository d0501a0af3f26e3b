/*
 * Gets consultant data from the IM backend through getImAPI() instead of getMAPI().
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImConsultantGetResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 从 IM 后台获取商务经理信息
 */
class ImConsultantGetRequest :
        BaseRequest<Any, ImConsultantGetResponse>() {
  /**
   * The declared parameter type is Any, so this Param gives the expected shape, but the compiler
   * doesn't require mParam to be one.
   */
  data class Param(
      // 当前用户id
      var imUserId: String?,

      // 每个应用平台id
      var platformId: Int?
  )

  override fun getCall(): Call<ImConsultantGetResponse> {
    return getImAPI().getImConsultant(RequestBodyUtils.get(mParam))
  }
}
