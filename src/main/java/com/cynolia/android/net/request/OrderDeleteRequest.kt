/*
 * Deletes an order: getCall serializes mParam itself with RequestBodyUtils.get and passes it to
 * mAPI.requestOrderDelete, so the body reflects mParam as it is when getCall runs.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class OrderDeleteRequest: BaseRequest<OrderDeleteRequest.Param, BaseResponse>() {

    override fun getCall(): Call<BaseResponse> {
        return mAPI.requestOrderDelete(RequestBodyUtils.get(mParam))
    }

    data class Param(
        var orderNo:String?
    )
}
