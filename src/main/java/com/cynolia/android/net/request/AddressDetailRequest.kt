/*
 * Builds the address lookup call from a nullable addressId.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 地址管理-获取地址
 */
class AddressDetailRequest : BaseRequest<AddressDetailRequest.Param, AddressDetailResponse>() {

    override fun getCall(): Call<AddressDetailResponse> {
        // The body comes from RequestBodyUtils.get on the parameter, not from getRequestBody;
        // AddressDeleteRequest builds it the same way.
        return getMAPI().addressDetail(RequestBodyUtils.get(getMParam()))
    }

    data class Param(
        //地址ID
        var addressId: Int?
    )
}
