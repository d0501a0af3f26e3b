/*
 * Callbacks that LoginActivity implements to receive the end of loading and the results of login
 * and SMS requests, each with error code and message.
 */
package com.cynolia.android.ui.login

import com.cynolia.android.net.response.PsdLoginData
import com.cynolia.android.net.response.SendSmsData

interface LoginContact {
    interface View {
        fun loadDone()
        fun loginSuccess(data: PsdLoginData?)
        fun loginFailed(errorCode: String?, errMsg: String?)
        fun sendSmsSuccess(data: SendSmsData?)
        fun sendSmsFailed(errorCode: String?, errMsg: String?,data: SendSmsData?)
    }
}
