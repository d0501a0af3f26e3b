/*
 * Declares one Retrofit POST for batched app event data; its leading slash makes the path resolve
 * from the host root, not the base URL path.
 */
package com.cynolia.android.net

import com.cynolia.android.net.response.BaseResponse
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetrofitAppEventApi {


    /**
     * 行为日志上报
     */
    @POST("/bigData/event/batchTrackingData")
    fun uploadAppEvent(@Body body: RequestBody): Call<BaseResponse>
}
