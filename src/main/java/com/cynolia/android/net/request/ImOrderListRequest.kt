/*
 * Builds the call for one page of an IM user's orders: Param carries the user id, an order status
 * code and the currentPage/pageSize paging pair, and getCall passes mParam through
 * RequestBodyUtils.get into imAPI.getImOrderList.
 */
package com.cynolia.android.net.request

import com.cynolia.android.net.response.ImOrderListResponse
import com.cynolia.android.net.tool.BaseRequest
import com.cynolia.android.net.tool.RequestBodyUtils
import retrofit2.Call

class ImOrderListRequest : BaseRequest<Any, ImOrderListResponse>() {

    data class Param(
        var platformId: Int?,
        var imUserId: String,
        var orderStatus: Int,
        var currentPage: Int,
        var pageSize: Int,
    )

    override fun getCall(): Call<ImOrderListResponse> {
        return imAPI.getImOrderList(RequestBodyUtils.get(mParam))
    }

}
