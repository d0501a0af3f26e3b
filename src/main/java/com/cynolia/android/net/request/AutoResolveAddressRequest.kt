/*
 * Sends pasted address text to mAPI.getAutoResolveAddressInfo and expects an
 * AutoResolveAddressResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.AutoResolveAddressResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class AutoResolveAddressRequest : BaseRequest<Any, AutoResolveAddressResponse>() {
    override fun getCall(): Call<AutoResolveAddressResponse> {
        return mAPI.getAutoResolveAddressInfo(requestBody)
    }

    /**
     * Unlike the other Param fields in this package, pasteAddressStr is non-null, yet with an Any
     * parameter type the compiler does not force callers to use this class.
     */
    data class Param(var pasteAddressStr: String) {

    }
}
