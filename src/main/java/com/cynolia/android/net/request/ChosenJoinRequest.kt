/*
 * Builds the Retrofit call that adds an item to the chosen list, expecting only BaseResponse
 * fields back.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils

import retrofit2.Call

/***
 * 商品加入精选
 */
class ChosenJoinRequest : BaseRequest<Any, BaseResponse>() {
    override fun getCall(): Call<BaseResponse> {
        // The body is built from mParam through RequestBodyUtils.
        return getMAPI().requestAddChosen(RequestBodyUtils.get(mParam))
    }
}
