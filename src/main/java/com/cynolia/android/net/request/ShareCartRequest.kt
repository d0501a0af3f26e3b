/*
 * Fetches a shared cart list through mAPI.getShareCarList.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.CartResponse
import com.cynolia.android.net.tool.BaseRequest
import retrofit2.Call

/**
 * @Description: 分享购物车列表请求
 */
class ShareCartRequest : BaseRequest<CartRequest.Param, CartResponse>() {

    override fun getCall(): Call<CartResponse> {
       return mAPI.getShareCarList(requestBody)
    }
    /**
     * Identifies the shared cart, and carId may be null.
     */
    data class Param(
        var carId: String?
    )

}
