/*
 * Calls gooseSyncUser with an untyped parameter, sent as the request body built by BaseRequest,
 * and returns GooseSyncUserResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.GooseSyncUserResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class GooseSyncUserRequest : BaseRequest<Any, GooseSyncUserResponse>() {
  override fun getCall(): Call<GooseSyncUserResponse> {
    return getMAPI().gooseSyncUser(getRequestBody())
  }
}
