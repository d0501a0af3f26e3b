/*
 * Loads the home page data through getHomePage; the untyped mParam is turned into the body by
 * RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.HomeResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class HomeRequest : BaseRequest<Any, HomeResponse>() {
  override fun getCall(): Call<HomeResponse> {
    return getMAPI().getHomePage(
        RequestBodyUtils.get(mParam)
    )
  }
}
