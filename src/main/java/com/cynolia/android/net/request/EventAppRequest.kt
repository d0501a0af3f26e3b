/*
 * Uploads an app event through getAppEventAPI(), not getMAPI(); the untyped mParam is turned into
 * the body by RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class EventAppRequest : BaseRequest<Any, BaseResponse>() {
  override fun getCall(): Call<BaseResponse> {
    return getAppEventAPI().uploadAppEvent(
      RequestBodyUtils.get(mParam)
    )
  }
}
