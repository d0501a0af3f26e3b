/*
 * Builds a Retrofit call for one of two list endpoints, chosen by the constructor's type. Both
 * send the typed Param wrapped by RequestBodyUtils.get.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CollegeListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils

import retrofit2.Call

class CollegeListRequest(private var type: Int? = 0) : BaseRequest<CollegeListRequest.Param, CollegeListResponse>() {

    override fun getCall(): Call<CollegeListResponse> {
        // Only type == 0 (the default) calls collegeList. Any other value calls
        // queryCustomColumnList, including null, because null == 0 is false.
        return if(type == 0)  getMAPI().collegeList(RequestBodyUtils.get(getMParam())) else getMAPI().queryCustomColumnList(RequestBodyUtils.get(getMParam()))
    }

    data class Param(
        var categoryId: Int?, //课程分类id 必传
        var pageNum: Int?,
        var pageSize: Int?,
        var zoneId: Int? //专区id 必传
    )
}
