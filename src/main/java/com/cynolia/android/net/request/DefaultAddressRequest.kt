/*
 * Fetches a default address, choosing between two endpoints that both return
 * AddressDetailResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AddressDetailResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * 默认地址接口
 */
class DefaultAddressRequest(
    private val isReceiptDefaultAddress: Boolean = false
) :
    BaseRequest<Any, AddressDetailResponse>() {
    override fun getCall(): Call<AddressDetailResponse> {
        // True queries the default receipt address; false, the default, calls getDefaultAddress
        // with the same request body.
        return if (isReceiptDefaultAddress)
            getMAPI().queryDefaultReceiptAddress(getRequestBody())
        else
            getMAPI().getDefaultAddress(getRequestBody())
    }

}
