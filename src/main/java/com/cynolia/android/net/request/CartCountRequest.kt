/*
 * Asks for the cart count through mAPI.getCartCount by passing the inherited requestBody, with an
 * untyped Any parameter.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CartCountResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

class CartCountRequest : BaseRequest<Any, CartCountResponse>() {
    override fun getCall(): Call<CartCountResponse> {
        return mAPI.getCartCount(requestBody)
    }
}
