/*
 * Builds the Retrofit call for getMAPI().isCollectIsCancel from getRequestBody(); Param describes
 * the payload.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.BaseResponse
import com.cynolia.android.net.tool.BaseRequest

import retrofit2.Call

class CollectIsCancelRequest : BaseRequest<Any, BaseResponse>(){
    override fun getCall(): Call<BaseResponse> {
        return getMAPI().isCollectIsCancel(
                getRequestBody())
    }

    /**
     * Being a Set, skuNoList cannot carry the same SKU number twice.
     */
    data class Param(var skuNoList:Set<String>?, //删除时商品编号
                     var type:Int?
    )
}
