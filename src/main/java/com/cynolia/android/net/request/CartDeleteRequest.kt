/*
 * Deletes out-of-stock cart lines by sending a Param of cart line IDs to the cartDelete call and
 * reading back a plain BaseResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
CartDeleteRequest.kt

Describe:缺货商品删除
 */
class CartDeleteRequest : BaseRequest<CartDeleteRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return getMAPI().cartDelete(getRequestBody())
    }

    data class Param(
        /**
         * 商品Id
         */
        var carMxIdList: MutableList<Int>
    )
}
