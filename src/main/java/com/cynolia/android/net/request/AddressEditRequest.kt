/*
 * Builds the edit-address call with an Address as its parameter, so the edited address is what the
 * body is built from.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.Address
import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 地址管理-编辑地址
 */
class AddressEditRequest : BaseRequest<Address, AddressDetailResponse>() {

    override fun getCall(): Call<AddressDetailResponse> {
        return getMAPI().editAddress(getRequestBody())
    }
}
