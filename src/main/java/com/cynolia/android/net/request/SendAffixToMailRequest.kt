/*
 * Asks the server to mail an attachment, sending infoId and emailUrl. The reply only carries
 * BaseResponse's fields.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 附件发送到邮件请求实体
 */
class SendAffixToMailRequest : BaseRequest<SendAffixToMailRequest.Param, BaseResponse>(){

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().sendAffixToMail(requestBody)
    }

    data class Param(var infoId : Int?, var emailUrl : String?)

}
