/*
 * Builds the delete-address call. It reuses AddressDetailRequest.Param, so a deletion is addressed
 * by the same addressId as a lookup.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

/**
 * 地址管理-删除地址
 */
class AddressDeleteRequest : BaseRequest<AddressDetailRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().addressDelete(RequestBodyUtils.get(getMParam()))
    }
}
