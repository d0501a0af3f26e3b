package com.cynolia.android.start

import com.cynolia.android.net.request.OrderRulesRequest
import com.cynolia.android.net.request.PsdLoginRequest
import com.cynolia.android.net.response.OrderRulesResponse
import com.cynolia.android.net.response.PsdLoginResponse
import com.cynolia.android.net.response.UserCore
import com.cynolia.android.net.tool.BaseCallback
import com.cynolia.common.util.RSAUtils
import com.solledex.util.SP
import com.tencent.smtt.utils.Md5Utils
import org.robolectric.shadows.ShadowLooper

/** The demo account of the backend stand-in's catalogue. */
const val DEMO_PHONE = "13800000000"
const val DEMO_PASSWORD = "abc123456"

/**
 * Signs in as the login screen does: the keys of /app/version/systemRule (SplashActivity), the password login
 * (LoginPresenter) and what LoginActivity.loginSuccess stores. Returns the session id, or null.
 */
fun signIn(phone: String = DEMO_PHONE, password: String = DEMO_PASSWORD): String? {
    await<OrderRulesResponse> { OrderRulesRequest().requestAsync(Any(), it) }?.data?.let {
        SP.save("md5_key", it.md5Key)
        SP.save("rsa_key", it.rsaPubKey)
    }
    val timestamp = System.currentTimeMillis()
    val param = PsdLoginRequest.Param(
        RSAUtils.encrypt(phone, SP.getString("rsa_key")),
        RSAUtils.encrypt(password, SP.getString("rsa_key")),
        "0", null, timestamp, Md5Utils.getMD5(timestamp.toString() + "_" + SP.getString("md5_key"))
    )
    val sid = await<PsdLoginResponse> { PsdLoginRequest("LoginActivity").requestAsync(param, it) }?.data?.sid
    if (!sid.isNullOrEmpty()) {
        SP.save("flutter.loginPhone", phone)
        SP.save("flutter.token", sid)
    }
    return sid
}

/** Sends a request and runs the main looper until its callback has ended; the response, or null on failure. */
fun <T> await(send: (BaseCallback<T>) -> Unit): T? {
    var result: T? = null
    var ended = false
    send(object : BaseCallback<T>(false) {
        override fun onSuccess(response: T?, userCore: UserCore?) {
            result = response
        }

        override fun onLoadEnd(isSuccess: Boolean?) {
            ended = true
        }
    })
    val deadline = System.currentTimeMillis() + 10_000
    while (!ended && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(10)
    }
    return result
}
