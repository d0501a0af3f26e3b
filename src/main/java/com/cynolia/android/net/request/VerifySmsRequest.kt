/*
 * Builds the SMS code check. A Param of SMS check fields goes as requestBody to
 * mAPI.requestSmsOperate together with pageFrom, and the result parses as an SmsOperateResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.SmsOperateResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 校验短信验证码是否正确
 */
class VerifySmsRequest(pageFrom: String?) : BaseRequest<VerifySmsRequest.Param, SmsOperateResponse>() {
    data class Param(
            var mobile: String?,
            var smsCode: String?,
            var smsType: String?,
            var isCheckImgCode: String?,
            var imgCode: String?
    )

    override fun getCall(): Call<SmsOperateResponse> {
        return mAPI.requestSmsOperate(requestBody,pageFrom)

    }

    /**
     * Set from the constructor argument. getCall reads this property each time it runs, so a later
     * change alters what is sent.
     */
    var pageFrom: String? = pageFrom
}
