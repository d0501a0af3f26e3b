/*
 * Adds three headers to every outgoing OkHttp request: an app agent taken from setUserAgent or a
 * default, a fixed device value, and a service type that is read from SP storage again on each
 * request.
 */
package com.cynolia.android.net.tool

import android.text.TextUtils
import com.cynolia.android.config.SPConfig
import com.solledex.util.SP
import okhttp3.Interceptor
import okhttp3.Response

/**
 *  @Description: user agent拦截器
 */
class UserAgentInterceptor: Interceptor{
    private var userAgent: String? = null
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
            .addHeader("app-agent", getUserAgent())
            .addHeader("device", "android")
            .addHeader("vd-servicetype", getServiceType()).build())
    }


    fun setUserAgent(agent: String?) {
        // A null argument is ignored, so the earlier agent is kept; an empty string is stored, but
        // getUserAgent then sends the default.
        agent?.let {
            userAgent = it
        }
    }

    /**
     * An unset or empty agent falls back to "cynolia-android", so the header never goes out empty.
     */
    private fun getUserAgent():String {
        return if (!TextUtils.isEmpty(userAgent)) {
            userAgent?:""
        } else {
            "cynolia-android"
        }
    }
    private fun getServiceType(): String{
        // When SP.getString returns null, "1" is sent.
        return SP.getString(SPConfig.SERVICE_TYPE) ?: "1"
    }

}
