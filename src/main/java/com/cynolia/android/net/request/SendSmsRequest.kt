package com.cynolia.android.net.request

import com.cynolia.android.net.response.SendSmsResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * @Description: 请求验证码
 */
class SendSmsRequest : BaseRequest<SendSmsRequest.Param, SendSmsResponse>() {
    /**
     * The whole Param object becomes the body, so every field the server needs must be set first.
     */
    override fun getCall(): Call<SendSmsResponse> {
        return mAPI.requestSendSms(requestBody)
    }
    /**        mobile	string	手机号
    smsType	string	短信模板类型
    sn	    string	签名
    sd	    string	签名时间戳
    si	    string	设备唯一id
    ss	    string	设备系统类型
    sk	    string	sk；1：android、2：Ios
    snNum	string	设备品牌型号
    st	    string	短信发送时间类型；1：快速、2:语音*/
    class Param {
        /**
         * Each field starts null and stays so unless the caller sets it, even the device and
         * signature fields.
         */
        var mobile: String? = null
        var smsType: String? = null
        var sn: String? = null
        var sd: String? = null
        var si: String? = null
        var ss: String? = null
        var sk: String? = null
        var snNum: String? = null
        var st:    String? = null
    }
}
