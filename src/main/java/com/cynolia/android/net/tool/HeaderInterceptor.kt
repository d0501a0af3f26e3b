/*
 * Adds a fixed set of app headers to every outgoing OkHttp request and sets or strips the Cookie
 * header according to needCookie. The token, cookie id, cookie and agreement flag are read from SP
 * on each request, so a change shows up on the next call without rebuilding the interceptor.
 */
package com.cynolia.android.net.tool

import android.text.TextUtils
import com.solledex.util.SP
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

@Suppress("UNNECESSARY_SAFE_CALL")
class HeaderInterceptor constructor(var needCookie:Boolean) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .addHeader("version", getRequestApiHeadVersion())
            .addHeader("sid", token?:"")
            .addHeader("app-agent", getUserAgent())
            .addHeader("device","android")
            .addHeader("app-version", "2.9.6")
            .addHeader("external-id", getUniqueDeviceId())
            .addHeader("network-type", NetworkUtils.getNetworkType().name)
            .addHeader("track-cookie-id", SP.getString("flutter.cookieId", ""))
        // removeHeader drops any Cookie the caller already put on the request, so with needCookie
        // false no cookie is sent.
        if (needCookie){
            builder.addHeader("Cookie",userCookie)
        }else{
            builder.removeHeader("Cookie")
        }
        return chain.proceed(builder.build())
    }

    private fun getUniqueDeviceId(): String {
        // Until IF_AGREE_PROTOCOL is true, the external-id header is sent as an empty value.
        return if (SP.getBoolean("IF_AGREE_PROTOCOL", false)) {
            DeviceUtils.getUniqueDeviceId()
        } else {
            ""
        }
    }

    private val token: String
        private get() = SP.getString("flutter.token", "")

    fun setUserAgent(agent: String?) {
        // A null agent is ignored, so the previous value is kept.
        if (agent != null) {

            userAgent = agent
        }
    }

    private fun getUserAgent(): String {
        // An unset or empty agent falls back to "cynolia-android".
        return if (!TextUtils.isEmpty(userAgent)) userAgent ?: "" else "cynolia-android"
    }

    private var userAgent: String? = null

    private val userCookie:String
    get() = SP.getString("request_cookie","")

    private fun getRequestApiHeadVersion():String{
        return "v1"
    }
}
