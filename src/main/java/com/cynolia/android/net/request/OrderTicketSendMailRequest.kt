/*
 * Builds the sendOrderTicketToMail call from Param, which carries the order number and the email
 * address, both nullable, sent as the request body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 发送电子发票邮件
 */
class OrderTicketSendMailRequest: BaseRequest<OrderTicketSendMailRequest.Param, BaseResponse>()  {

    data class Param(var orderNo: String?, var emailUrl: String?)

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().sendOrderTicketToMail(getRequestBody())
    }
}
