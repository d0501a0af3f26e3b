/*
 * Submits user feedback to the feedback endpoint, expecting only a BaseResponse.
 */
package com.cynolia.android.net.request

import android.os.Parcel
import android.os.Parcelable
import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import kotlinx.parcelize.Parcelize
import retrofit2.Call

class FeedbackRequest : BaseRequest<FeedbackRequest.Param, BaseResponse>() {

  @Parcelize
  data class Param(
    // 反馈类型
    var type: String? = null,
    // 反馈描述
    var suggest: String? = null,
    // 联系电话
    var mobile: String? = null
  ) : Parcelable

  override fun getCall(): Call<BaseResponse> {
    return getMAPI().feedback(getRequestBody())
  }
}
