/*
 * Receives callbacks from the verification web page through the LoginWebJS bridge and feeds them
 * into VerCodeActivity's shared state. A reported type becomes verifyType and may resume a pending
 * send. A no-trace token is merged into verifyParam and sent at once, while slide data is merged
 * and only closes the slide dialog.
 */
package com.cynolia.android.ui.login

import android.os.Handler
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.cynolia.android.net.request.SendSmsRequest

class VerCodeWebJs(private val activity: VerCodeActivity) : LoginWebJS(activity) {

    /**
     * A null type falls back to 1. After 500 ms a send resumes only if safeLoginBuilding left
     * autoExe set, and clearing the flag makes it happen once.
     */
    override fun checkType(type: Int?) {
        activity.verifyType = type ?: 1
        Handler().postDelayed({
            if (activity.autoExe) {
                activity.safeLoadingDialog?.hideDialog()
                activity.sendSms()
                activity.autoExe = false
            }
        }, 500)
    }

    override fun setNoTraceToken(data: String?) {
        data?.let {
            // Only sn and snNum are copied; malformed JSON is logged and nothing is sent.
            try {
                val param: SendSmsRequest.Param? = Gson().fromJson(it, SendSmsRequest.Param::class.java)
                activity.verifyParam?.apply {
                    this.sn = param?.sn
                    this.snNum = param?.snNum
                }
                activity.showLoading()
                activity.requestSendSms(activity.verifyParam)
            } catch (ex: Exception) {
                LogUtils.e("VerCode-NoTrace-Error: ${ex.message}")
            }
        }
    }

    override fun setSlideData(data: String?) {
        data?.let {
            try {
                val param: SendSmsRequest.Param? = Gson().fromJson(it, SendSmsRequest.Param::class.java)
                activity.verifyParam.apply {
                    this.sn = param?.sn
                    this.st = param?.st
                    this.sd = param?.sd
                    this.si = param?.si
                    this.sk = param?.sk
                    this.ss = param?.ss
                    this.snNum = param?.snNum
                }
                activity.mSlideDialog?.doneAndHide()
                activity.verifyRefreshFlag = true
            } catch (ex: Exception) {
                LogUtils.e("VerCode-Slide-Error: ${ex.message}")
            }
        }
    }


}
