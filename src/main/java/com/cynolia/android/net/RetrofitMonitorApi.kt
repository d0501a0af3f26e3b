/*
 * Declares one Retrofit POST that sends a prebuilt feedback body to the monitor endpoint and
 * returns an unexecuted Call.
 */
package com.cynolia.android.net

import com.cynolia.android.net.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetrofitMonitorApi {


    /**
     * 一键反馈
     */
    @POST("monitor/monitor/wx")
    fun uploadAppBug(@Body body: RequestBody): Call<BaseResponse>
}
