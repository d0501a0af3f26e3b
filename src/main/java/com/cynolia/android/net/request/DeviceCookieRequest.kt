/*
 * Requests a device cookie with an untyped parameter, sent as the BaseRequest request body through
 * requestDeviceCookie.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.DeviceCookieResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class DeviceCookieRequest : BaseRequest<Any, DeviceCookieResponse>() {
  override fun getCall(): Call<DeviceCookieResponse> =
      getMAPI().requestDeviceCookie(getRequestBody())
}
