/*
 * Builds the call that loads the saved addresses, with an untyped parameter that getRequestBody
 * turns into the body.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AddressListResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 地址管理-通过用户ID加载地址
 */
class AddressListRequest : BaseRequest<Any, AddressListResponse>() {

    override fun getCall(): Call<AddressListResponse> {
        return getMAPI().getAddressList(getRequestBody())
    }

    data class Param(
        //用户ID
        var accountId: Int?
    )
}
