/*
 * Sends a new attention subscription through mAPI.addAttentionInfo using the inherited
 * requestBody; Param holds nullable push flag, area, type and keyword fields.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AttentionAddRequest : BaseRequest<AttentionAddRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return mAPI.addAttentionInfo(requestBody)
    }

    data class Param(var pushFlag: Int?, var infoArea: String?, var infoTypeStr: String?
                     , var keyWordStr: String?
    ) {
    }
}
