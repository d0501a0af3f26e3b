/*
 * Builds the call that sends a Param of tender filter fields to mAPI.getTenderFilter and expects a
 * TenderFilterResponse. Every field is nullable, and only subscribeSearch starts non-null.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.TenderFilterResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class TenderFilterRequest : BaseRequest<TenderFilterRequest.Param, TenderFilterResponse>() {
    class Param {
        var areaIdStr: String? = null
        var infoTypeStr: String? = null
        var pushTimeType: Int? = null
        var subscribeSearch: Int? = 0  //1:筛选出已订阅; 0:不筛选已订阅
        var searchAfter: String? = null
        var searchWord: String? = null
    }


    override fun getCall(): Call<TenderFilterResponse> {
        return mAPI.getTenderFilter(requestBody)
    }


}
