/*
 * Requests logistic day estimates: getCall posts the inherited requestBody to mAPI.getLogisticDays
 * and expects a LogisticDaysResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.LogisticDaysResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call
import java.util.ArrayList

class LogisticDaysRequest : BaseRequest<Any, LogisticDaysResponse>() {
    /**
     * The payload holds an optional city id, an optional list of SKU numbers and a required
     * integer type.
     */
    data class Param(
        var cityId: Int?,
        var skuNoList: ArrayList<String>?,
        var type : Int
    )

    override fun getCall(): Call<LogisticDaysResponse> {
        return mAPI.getLogisticDays(requestBody)
    }
}
