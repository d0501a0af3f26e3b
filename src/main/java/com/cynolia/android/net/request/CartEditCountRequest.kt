package com.cynolia.android.net.request

import com.cynolia.android.net.response.CartEditCountResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CartEditCountRequest.kt

Describe:更新商品的数量
 */
class CartEditCountRequest : BaseRequest<CartEditCountRequest.Param, CartEditCountResponse>() {

    /**
     * Only builds the Retrofit call and does not run it; the caller decides when and how to
     * execute it.
     */
    override fun getCall(): Call<CartEditCountResponse> {
        return getMAPI().cartEditCount(getRequestBody())
    }

    /**
     * Both fields are nullable, so a Param may hold no line ID or no count.
     */
    data class Param(
        /**
         * 购物车ID
         */
        var carMxId: Int?,
        /**
         * 更新的数量
         */
        var count: Int?
    )
}
