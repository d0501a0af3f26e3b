/*
 * Builds a Retrofit Call for getMAPI().collegeTypeList from getRequestBody(), with Any as its
 * parameter type and no nested Param.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CollegeTypeListResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class CollegeTypeListRequest : BaseRequest<Any, CollegeTypeListResponse>() {

    override fun getCall(): Call<CollegeTypeListResponse> {
        return getMAPI().collegeTypeList(getRequestBody())
    }
}
