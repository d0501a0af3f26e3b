/*
 * Updates an attention subscription through mAPI.editAttentionInfo; its Param has the same fields
 * as AttentionAddRequest.Param, plus a leading nullable subscribeId.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AttentionEditRequest : BaseRequest<AttentionEditRequest.Param, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        return mAPI.editAttentionInfo(requestBody)
    }

    data class Param(var subscribeId: Int?, var pushFlag: Int?, var infoArea: String?, var infoTypeStr: String?
                     , var keyWordStr: String?
    ) {
    }
}
