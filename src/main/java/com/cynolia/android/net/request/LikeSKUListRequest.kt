/*
 * Sends the liked-SKU list request: getCall wraps mParam with RequestBodyUtils.get and passes it
 * to mAPI.getLikeSKUList, which returns a LikeSKUListResponse.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.LikeSKUListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class LikeSKUListRequest : BaseRequest<LikeSKUListRequest.Param, LikeSKUListResponse>() {

    override fun getCall(): Call<LikeSKUListResponse> {
        return mAPI.getLikeSKUList(RequestBodyUtils.get(mParam))
    }


    /**
     * The payload pairs a required position with a required skuNo string.
     */
    data class Param(var position: Int, var skuNo: String)

}
