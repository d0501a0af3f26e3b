/*
 * An OkHttp interceptor replaces each response body with a DownloadResponseBody, so reads report
 * progress counted from offset.
 */
package com.cynolia.android.net.tool

import okhttp3.Interceptor
import okhttp3.Response

class DownloadFollowInterceptor(var offset: Long, private val listener: ProcessListener? = null) : Interceptor {
    private var processListener: ProcessListener? = null
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The body is wrapped after proceed, so progress counts the bytes the response's reader
        // pulls.
        val response = chain.proceed(request)
        // 将自己的ResponseBody 设置给本来的Response
        return response.newBuilder()
                .body(DownloadResponseBody(response.body, listener, offset)).build()
    }
}
