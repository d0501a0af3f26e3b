/*
 * Connects a login screen implementing LoginContact.View to the network requests for password
 * login and SMS sending, and also offers local phone and password format checks. Request results
 * go back to the view: success passes the response data, a business exception passes code and
 * message, and load end calls loadDone. The format checks show a toast themselves when they reject
 * input.
 */
package com.cynolia.android.ui.login

import android.content.Context
import com.solledex.util.SP
import com.cynolia.common.util.StringUtil
import com.blankj.utilcode.util.ToastUtils
import com.tencent.smtt.utils.Md5Utils
import com.cynolia.android.net.request.PsdLoginRequest
import com.cynolia.android.net.request.SendSmsRequest
import com.cynolia.android.net.response.PsdLoginResponse
import com.cynolia.android.net.response.SendSmsResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.common.util.RSAUtils

class LoginPresenter constructor(private val mCtx: Context, val view: LoginContact.View) {

    fun requestLogin(
        pageFrom: String?,
        phone: String?,
        psd: String?,
        needVerCode: Boolean?,
        verCode: String?
    ) {
        // The signature is the MD5 of "<timestamp>_<md5_key>"; for example, timestamp 1000 hashes
        // "1000_" followed by the stored key. Phone and password are each RSA-encrypted with the
        // key stored under "rsa_key".
        val timestamp = System.currentTimeMillis()
        val sign = Md5Utils.getMD5(timestamp.toString() + "_" + SP.getString("md5_key"))
        val paramData = PsdLoginRequest.Param(
            RSAUtils.encrypt(phone, SP.getString("rsa_key")),
            RSAUtils.encrypt(psd, SP.getString("rsa_key")),
            if (needVerCode == true) "1" else "0",
            verCode,
            timestamp,
            sign
        )

        // pageFrom goes to the request constructor, not into the parameters.
        PsdLoginRequest(pageFrom).requestAsync(
            paramData,
            object : BaseCallback<PsdLoginResponse>() {
                override fun onSuccess(response: PsdLoginResponse?, userCore: UserCore?) {
                    view.loginSuccess(response?.data)
                }

                // Only business exceptions reach loginFailed; other failures only produce loadDone
                // through onLoadEnd.
                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: PsdLoginResponse?
                ) {
                    view.loginFailed(response?.code, response?.message)
                }

                // loadDone is forwarded whatever isSuccess holds.
                override fun onLoadEnd(isSuccess: Boolean?) {
                    view.loadDone()
                }

            })
    }

    fun requestSendSms(paramData: SendSmsRequest.Param) {
        SendSmsRequest().requestAsync(
            paramData,
            object : BaseCallback<SendSmsResponse>() {
                override fun onSuccess(response: SendSmsResponse?, userCore: UserCore?) {
                    view.sendSmsSuccess(response?.data)
                }

                override fun onBusinessException(
                    exception: BaseCallback.Exception,
                    response: SendSmsResponse?
                ) {
                    // Unlike login failure, the SMS failure also passes the response data on to
                    // the view.
                    view.sendSmsFailed(response?.code, response?.message, response?.data)
                }

                override fun onLoadEnd(isSuccess: Boolean?) {
                    view.loadDone()
                }

            })
    }

    /**
     * Returns false and shows a toast when StringUtil.isMobile rejects the number.
     */
    fun checkPhoneFormat(phone: String?) : Boolean {
        return when {
            !StringUtil.isMobile(phone) -> {
                ToastUtils.showShort("手机号码格式不正确")
                false
            }
            else -> true
        }
    }

    fun checkPasswordFormat(psd: String) : Boolean {
        return when {
            // Accepts lengths 6 to 16 inclusive with no Chinese characters; for example, 5
            // characters are rejected and 16 are accepted.
            psd.length < 6 || psd.length > 16 || StringUtil.containsCN(psd) -> {
                ToastUtils.showShort("密码格式不正确，请重新输入")
                false
            }
            else -> true
        }
    }

}
